package com.rendatra.codes.utilities.verification;

import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.preferenceset.finder.PreferenceFinderFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * This class is responsible for validation between a supplecant and arbiter data source.
 * This is for use in content set validation.
 * 
 */
public abstract class VerificationCompare {

  //
  // Class data
  //

  private static final Logger LOG = Logger.getLogger(VerificationCompare.class);

  /**
   * The en-space marker is replaced in citations by two spaces. The replacement is built from
   * SPACE, not from TWO_SPACES.
   */
  private static final String EN_SPACE = "[EN-SPACE]";
  private static final String TWO_SPACES = "  ";
  //
  // XML for the validation report.
  //
  private static final String ARBITER = "arbiter";
  private static final String ARBITER_DUPLICATES = "arbiter.duplicates";
  private static final String ARBITER_ORPHANS = "arbiter.orphans";
  private static final String ARBITER_RECORDS = "arbiter.records";
  private static final String SUPPLICANT = "supplicant";
  private static final String ARBITER_SUPPLICANT_ONE_TO_MANY_MATCHES =
      "arbiter.supplicant.one.to.many.matches";
  private static final String ARBITER_SUPPLICANT_ONE_TO_ONE_MATCHES =
      "arbiter.supplicant.one.to.one.matches";
  private static final String DETAIL = "detail";
  private static final String REPORT_HEADING = "validation.report";
  private static final String SUMMARY = "summary";
  private static final String SUPPLICANT_ORPHANS = "supplicant.orphans";
  private static final String SUPPLICANT_ORPHANS_DUPLICATES = "supplicant.orphans.duplicates";
  private static final String SUPPLICANT_RECORDS = "supplicant.records";

  private static final String WORKFLOWID_EQUAL_QUOTES = "workflowId=\"";
  private static final String TITLE_EQUAL_QUOTES = "title=\"";
  private static final String COUNT_EQUAL_QUOTES = "count=\"";
  private static final String EFFECTIVE_DATE_EQUAL_QUOTES = "effectiveDate=\"";
  private static final String DATE_EQUAL_QUOTES = "date=\"";
  private static final String CONTENT_SET_EQUAL_QUOTES = "content.set=\"";
  private static final String VOLUME_EQUAL_QUOTES = "volume=\"";
  private static final String HIERARCHY_EQUAL_QUOTES = "hierarchy=\"";
  private static final String EOL = "\n";
  private static final String GT = ">";
  private static final String LT = "<";
  private static final String QUOTES = "\"";
  private static final String SLASH = "/";
  private static final String SLASH_GT = "/>";
  private static final String SPACE = " ";
  //
  // Not applicable html content.
  //
  private static final String NA = "NA";

  //
  // Instance data.
  //
  private int maxComponents = 0;
  /**
   * "Westlaw" and "Novus" are the values that change parsing. Any other name uses the default
   * layouts.
   */
  private String dataBase = "default";
  private String dataSourceStyleSheet = "default";
  /**
   * Each distinct arbiter item is stored as both key and value. Later equal records update the
   * stored instance. No comparator is given, so matching uses the items' compareTo, not equals.
   */
  private TreeMap arbiterMap = new TreeMap();
  /**
   * This stays null until the first supplicant orphan is seen.
   */
  private TreeMap supplicantOrphanMap = null;
  /**
   * Keys are supplicant items, compared with equals/hashCode. The report looks these up with
   * arbiter items, so that only works when equals agrees with compareTo.
   */
  private final Map onePhaseIIArbiterToManyWestlawSupplicants = new HashMap();
  private long arbiterCount = 0L;
  private long supplicantCount = 0L;
  private final CharacterToEntityTranslation translation;

  /**
   * For internal bookkeeping.
   */
  private String docnum = null;

  /**
   * Constructor.
   * @param maxComponents The maximum number of components for an individual
   * record in the arbiter. This is needed to compute validation statistics
   * and detail.
   * @param dataBase The name of the database that data is coming from.  This influences
   * the way the data is processed.
   * @param dataSourceStyleSheet The style sheet associated with the datasource. This is
   * used to generate the validation report.
   */
  public VerificationCompare(final int maxComponents,
      final String dataBase,
      final String dataSourceStyleSheet) {
    // maxComponents sets how many delimiter positions parseRecord looks for. Arbiter and
    // supplicant parsing may use one less, depending on dataBase.
    this.maxComponents = maxComponents;
    // dataBase is compared with equals() during validation, so a null value fails with
    // NullPointerException there rather than here.
    this.dataBase = dataBase;
    this.dataSourceStyleSheet = dataSourceStyleSheet;
    this.translation = new CharacterToEntityTranslation();
  }

  /**
   * Subclass must override.
   * A factory method for creating a verification content item.
   * @param fields Object representation of record component data.
   * @return VerificationContentItem
   */
  public abstract VerificationContentItem createVerificationContentItem(List fields);

  /**
   * Returns the arbiter data.  */
  public Set getArbiterSet() {
    // This is the live key view of arbiterMap, not a copy.
    return arbiterMap.keySet();
  }

  /**
   * Returns the set of supplicants that have not matched an arbiter item.
   * @return Set of supplicant records that don't have a matching arbiter record.
   */
  public Set getSupplicantOrphans() {
    // This returns null rather than an empty set when no supplicant orphan was recorded, or before
    // validation runs.
    if (null == supplicantOrphanMap) {
      return null;
    } else {
      return supplicantOrphanMap.keySet();
    }
  }

  /**
   * Generates an XML formated validation report and droppings it in the specified stream.
   * @param report The stream to be used for report output.
   * @param contentSetName The content set name associated with this validation.
   * @param arbiterContentType text intended to describe source of content - westlaw, data source etc.
   * @param supplicantContentType text intended to describe source of content - westlaw, data source etc.
   * @param workflowId content set workflow id.
   * @param effectiveDate  effective date.
   * @param reportType Qualifying text for the report used in the title.
   * @param hierarchy content set hierarchy.
   * @throws IOException if there are problems using the writing to the stream.
   */
  public void generateReport(final OutputStream report,
      final String contentSetName,
      final String arbiterContentType,
      final String supplicantContentType,
      final String workflowId,
      final String effectiveDate,
      final String reportType,
      final String hierarchy)
  throws IOException {
    // A null volume leaves the volume attribute out of the report heading.
    this.generateReport(report, contentSetName, arbiterContentType, supplicantContentType,
    		null, workflowId, effectiveDate, reportType, hierarchy);
  }

  
  
/**
  * Generates an XML formated validation report and droppings it in the specified stream.
  * @param report The stream to be used for report output.
  * @param contentSetName The content set name associated with this validation.
  * @param arbiterContentType text intended to describe source of content - westlaw, data source etc.
  * @param supplicantContentType text intended to describe source of content - westlaw, data source etc.
  * @param volume Optional volume information.
  * @param workflowId .
  * @param effectiveDate  Optional.
  * @param reportType Qualifying text for the report used in the title.
  * @param hierarchy content set hierarchy.
  * @throws IOException if there are problems using the writing to the stream.
  */
 public void generateReport(final OutputStream report,
     final String contentSetName,
     final String arbiterContentType,
     final String supplicantContentType,
     final String volume,
     final String workflowId,
     final String effectiveDate,
     final String reportType,
     final String hierarchy)
 throws IOException {
	 if (LOG.isDebugEnabled()) {
		 LOG.debug("\n\ngenerateReport:");
		 LOG.debug("  contentSetName       : [" + contentSetName + "]");
		 LOG.debug("  arbiterContentType   : [" + arbiterContentType + "]");
		 LOG.debug("  supplicantContentType: [" + supplicantContentType + "]");
		 LOG.debug("  volume               : [" + volume + "]");
		 LOG.debug("  workflowId           : [" + workflowId + "]");
		 LOG.debug("  effectiveDate        : [" + effectiveDate + "]");
		 LOG.debug("  reportType           : [" + reportType + "]");
		 LOG.debug("  hierarchy            : [" + hierarchy + "]\n\n");
	 }
  //
  //
  // Construct the style sheet record found on the first line in the report.
  //
  //
  String dataSourceName =
     PreferenceFinderFactory.getInstance().getFinder()
         .getString(this.dataSourceStyleSheet,
         "ValidationPreference.xml", CodesEnvironment.getDeploymentMode());


    // The baseUrl lookup can throw IOException or RESyntaxException before anything is written to
    // the stream.
    String baseUrl = getbaseUrl();
   String styleSheetRecord = "<?xml-stylesheet type=\"text/xsl\" href=\"" + baseUrl + "/xsl/"
        + dataSourceName + "\"?>" + EOL;


    // This declares the sect entity as character 167 so that &sect; references in the report body
    // resolve.
    String dtdRecord = "<!DOCTYPE validation.report [" + "<!ENTITY sect " + QUOTES + "&#167;"
         + QUOTES + ">]>" + EOL;

   if (LOG.isDebugEnabled()) {
      LOG.debug("styleSheetRecord: [" + styleSheetRecord + "]");
      LOG.debug("entityDtdRecord: [" + dtdRecord + "]");
    }
    // The writer uses the platform default charset, and no XML declaration names an encoding.
    final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(report));
    //
    // First line
    //
    writer.write(styleSheetRecord);
    //
    // Second line
    //
    writer.write(dtdRecord);
    //
    // Define the report caption.
    //
    writer.write(this.createReportHeading(contentSetName,
    		arbiterContentType, supplicantContentType, volume, workflowId, effectiveDate, reportType, hierarchy));
    //
    // Write summary information to report.
    //
    writer.write(this.createStartTag(SUMMARY));
    // Counts reflect whatever validate() has collected so far. Before validation every count is
    // zero.
    writer.write(this.createTotalRecordCounts());
    writer.write(this.createArbiterTotalMatchDuplicateAndOrphanCounts());
    writer.write(this.createSupplicantOrphanCounts());
    writer.write(this.createEndTag(SUMMARY));
    //
    // Write the detail information to the report.
    //
    writer.write(this.createStartTag(DETAIL));
    // Every detail section is emitted, even when empty, as a start tag followed by an end tag.
    writer.write(this.createArbiterDuplicatesDetail());
    writer.write(this.createArbiterSupplicantOneToManyMatchesDetail());
    writer.write(this.createArbiterOrphansDetail());
    writer.write(this.createSupplicantOrphansDetail());
    writer.write(this.createSupplicantOrphansDuplicatesDetail());
    writer.write(this.createEndTag(DETAIL));
   //
    // Terminate the report.
    //
    writer.write(this.createEndTag(REPORT_HEADING));
    // Closing the writer also closes the caller's OutputStream.
    writer.close();
  }

  /**
   * Returns the set of onePhaseIIArbiter records that have matched one or more
   * Westlaw supplicant records.
   * @return Set of arbiter records that have matched Westlaw supplicant records.
   */
  public Set getonePhaseIIArbiterToManyWestlawSupplicantsSet() {
    // The set also holds arbiter items matched only once. The report lists only those matched more
    // than once.
    return this.onePhaseIIArbiterToManyWestlawSupplicants.keySet();
  }

  /**
   * This method should be used by the client to perform the actual validation between supplicant
   * and arbiter data.
   * @param arbiterStream Stream containing arbiter data.
   * @param supplicantStream Stream containing supplicant data.
   * @throws IOException if there is problems reading either of the data streams.
   * @throws Exception if there is a problem with the data.
   */
  public void validate(final InputStream arbiterStream, final InputStream supplicantStream)
      throws IOException, Exception {
    if (LOG.isDebugEnabled()) {
      LOG.debug("ENTERING VerificationCompare.validate:");
    }
    // The arbiter must be loaded first, because supplicant records are matched against arbiterMap.
    // If parsing fails partway, the counts and maps collected so far remain.
    this.validateArbiter(arbiterStream);
    this.validateSupplicant(supplicantStream);
  }

  /**
   * Returns the dynamically determined baseUrl from the preference file.
   * @return baseUrl
   */
  protected String getbaseUrl() throws IOException, RESyntaxException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("ENTERING getbaseUrl:");
    }
    // The baseUrl value may carry a "[server]" placeholder, which is replaced below.
    String temp = PreferenceFinderFactory.getInstance().getFinder().getString("baseUrl",
                                    "ValidationPreference.xml", CodesEnvironment.getDeploymentMode());
    //
    // If baseUrl is dynamic, need to set it up.
    //
    if (temp.indexOf("[server]") > -1) {
      final String server = (InetAddress.getLocalHost()).getHostName();
      // The brackets are escaped because an unescaped [server] would be a character class.
      final RE pattern = new RE("\\[server\\]");
      // subst replaces every occurrence with the local host name. Host lookup failure surfaces as
      // an IOException.
      temp = pattern.subst(temp, server);
      if (LOG.isDebugEnabled()) {
        LOG.debug("baseUrl: [" + temp + "]");
      }
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("EXITING getbaseUrl");
    }
    return temp;
  }
 /**
  * Takes a <code>String</code> which represents a single record as input and
  * creates the <code>VerificationContentItem</code> for that record.
 * @param record record to be parsed
 * @param maxComponents number of components in record
 * @param skipWidth how far to advance once the remaining delimiters are no longer
 * searched for
  * @return A <code>VerificationContentItem</code> record
  */
  protected VerificationContentItem parseRecord(final String record, final int maxComponents, final int skipWidth)
        throws Exception {
    String name = null;
    String citStr = null;
    String thisRecord = record;
    int f;
    final List fields = new ArrayList();
    // t holds delimiter offsets. t[i] ends component i, and component i+1 starts at t[i] + 1.
    int[] t = new int[maxComponents];
    int p = 0;
    final int limit = (maxComponents - 2);
    int c = thisRecord.indexOf(SPACE);
    //
    // Find all the delimeters in the record.
    //
    try {
      // Example with maxComponents 5 and skipWidth 20 on "AB 0101 12 ...": limit is 3, so t
      // becomes {2, 7, 10, 30, 50}. The first three entries are real spaces; the last two are
      // fixed offsets, whatever characters sit there.
      while (c > -1) {
        t[p] = c;
        p++;
        // Once p reaches limit, the remaining delimiters are positions skipWidth apart and are no
        // longer searched for.
        if (p < limit) {
          //
          // Search for the next space delimiter.
          //
          c = thisRecord.indexOf(SPACE, c + 1);
        } else {
          //
          // The remaining components are at a fixed width.
          //
          c += skipWidth;
        }
        // After maxComponents positions are recorded the loop stops. A fixed-width step never
        // returns -1 by itself.
        if (p == maxComponents) {
          c = -1;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      //
      // Invalid format
      //
      LOG.error("Record not expected format:" + record);
      // A malformed delimiter scan is reported as IllegalArgumentException, the same as a wrong
      // delimiter count.
      throw new IllegalArgumentException("record not in expected format: " + record);
    }
    //
    // Check the number of delimiters found.
    //
    if (((p != (maxComponents - 1)) && (p != maxComponents))) {
      // Only maxComponents - 1 or maxComponents delimiters are accepted. A record with too few
      // spaces before the fixed-width part is rejected here.
      LOG.error("Record not expected format" + record);
      throw new IllegalArgumentException("record not in expected format: "  + record);
    }
    //
    // Important.... always reset.
    //
    this.docnum = null;
    //
    // First component .
    //
    thisRecord = record;
    f = 0;
    // The first component runs from the start of the record to the first space and is not trimmed.
    name = thisRecord.substring(f, t[f]);
    fields.add(name);
    f = 1;
    //
    // Five component records carry no docnum.
    //
      if ((5 == maxComponents)) {
        //
        // Second component
        //
        thisRecord = record;
          // With t = {2, 7, 10, 30, 50}, the date is substring(3, 7), the star number is
          // substring(8, 10), the sort is the 19 characters at 11..29, and the citation starts at
          // 31. t[4] is not read in this branch.
          String date = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(date);
        thisRecord = record;
        f++;
        String starNo = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(starNo);
        thisRecord = record;
        f++;
        String sort = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(sort);
        f++;
        // A skipWidth of 41 is the Novus supplicant width, and those records get an empty
        // citation.
        if (skipWidth == 41) {
          citStr = "";
        } else {
          // A record shorter than t[3] + 1 makes substring throw StringIndexOutOfBoundsException,
          // which is not caught here.
          citStr = thisRecord.substring(t[f - 1] + 1).trim();
        }
      } else if (maxComponents == 6 && this.dataBase.equals("Westlaw")) {
        //
        // page title n/a date vol title
      //
        String pg = thisRecord.substring(t[f - 1] + 1, t[f]);
        // For Westlaw with six components the fields are name, page, "0000", "NA", date, volume
        // and citation: seven in all. When maxComponents is 6, Westlaw arbiter records are parsed
        // with five and take the branch above instead.
        fields.add(pg);
      //
        String title = "0000";
        fields.add(title);
        //
        // Output "NA" in place of the docnum.
        //
        docnum = "NA";
        fields.add(docnum);
        //
        // The component after the page is not used.
        //
        f++;
        f++;
        // The date comes from between t[2] and t[3]. The component between t[1] and t[2] is
        // skipped.
        String date = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(date);
        f++;
        String volume = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(volume);
        f++;
      //
        citStr = thisRecord.substring(t[f - 1] + 1).trim();
      } else if (maxComponents == 6) {
        //
        // Page Title Date Docnum Starnum Sort
        //
        final String pg = thisRecord.substring(t[f - 1] + 1, t[f]);
        // The fields here are name, page, title, date, star number and citation. No docnum is set,
        // so this.docnum stays null.
        fields.add(pg);
        f++;
        final String title = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(title);
        f++;
        final String dt = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(dt);
        f++;
        final String starnum = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(starnum);
        f++;
        citStr = thisRecord.substring(t[f - 1] + 1).trim();
      } else {
        //
        // Page Title Date Docnum Starnum Sort Citation
        //
        final String pg = thisRecord.substring(t[f - 1] + 1, t[f]);
        // The fields are name, page, "0000", docnum, star number, sort and citation. The real
        // title between t[1] and t[2] is skipped.
        fields.add(pg);
        //
        // The title component is replaced by a fixed value.
        //
        final String title = "0000";
        fields.add(title);
        f++;
        f++;
        // This docnum stays in the instance field after parsing. validateSupplicant reads it right
        // after this call.
        docnum = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(docnum);
        f++;
        final String starnum = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(starnum);
        f++;
        final String sort = thisRecord.substring(t[f - 1] + 1, t[f]).trim();
        fields.add(sort);
        f++;
        citStr = thisRecord.substring(t[f - 1] + 1).trim();
      }
      //
      // Replace en-space markers in the citation with two spaces.
      //
      int index = citStr.indexOf(EN_SPACE);
      // Each "[EN-SPACE]" becomes two spaces, so "a[EN-SPACE]b" gives "a  b". The marker is 10
      // characters, so each replacement shortens the text by 8.
      if (index >= 0) {
        final StringBuffer buffer = new StringBuffer(citStr);
        while (index >= 0) {
          buffer.replace(index, index + EN_SPACE.length(), SPACE + SPACE);
          // The search restarts from the beginning each time. The replacement text contains no
          // marker, so the loop ends.
          index = buffer.toString().indexOf(EN_SPACE);
        }
        citStr = buffer.toString();
      }
      // The citation is always the last field, in every branch. Fields that are only spaces end up
      // as empty strings after trim.
      fields.add(citStr);
    //
    // All the fields from the record are added to List so that a VerificationContentItem can be
    // created from the specific implementation of this factory method.
    return this.createVerificationContentItem(fields);
  }

  /*
   * Private convenience method for adding content items to a detail line of the XML report.
   * @param item The item to added to the line.
   * @param detailLine the buffer to add the line to.
   */
  private void appendToDetailLine(final VerificationContentItem item, final StringBuffer detailLine) {
    // Items are indented six spaces, inside section tags indented three.
    detailLine.append("      ")
              .append(item.toXml()).append(EOL);
  }

  /*
   * Private convenience method used to properly terminate the detail line in the XML report.
   * @param lineTerminator start of terminating line end tag.
   * @param detailLine the line in the the XML report to be terminated.
   */
  private void completeDetailLine(final String lineTerminator, final StringBuffer detailLine) {
    detailLine.append("   ")
              .append(this.createEndTag(lineTerminator));
  }

  /**
   * Generates the arbiter duplicate XML detail from the data collected from an
   * instance of this object.
   * @return The arbiter duplicates detail element.
   */
  private String createArbiterDuplicatesDetail() {
    final StringBuffer detailBuffer = new StringBuffer();
    //
    // Create the detail
    //
    this.startDetailLine(ARBITER_DUPLICATES + "." + DETAIL, detailBuffer);
    Iterator iterator = this.arbiterMap.keySet().iterator();
    while (iterator.hasNext()) {
      final VerificationContentItem next = (VerificationContentItem) iterator.next();
      // An arbiter item appears here once, however many repeats it had.
      if (next.getDuplicateTotalCount() > 0) {
        this.appendToDetailLine(next, detailBuffer);
      }
    }
    this.completeDetailLine(ARBITER_DUPLICATES + "." + DETAIL, detailBuffer);
    return detailBuffer.toString();
  }

  /**
   * Generates the arbiter orphan XML detail from data collected from an
   * instance of this object.
   * @return The arbiter orphans detail element.
   */
  private String createArbiterOrphansDetail() {
    final StringBuffer detailBuffer = new StringBuffer();
    //
    // Create the detail
    //
    this.startDetailLine(ARBITER_ORPHANS + "." + DETAIL, detailBuffer);
    Iterator iterator = this.arbiterMap.keySet().iterator();
    while (iterator.hasNext()) {
      final VerificationContentItem next = (VerificationContentItem) iterator.next();
      // An arbiter item with no supplicant match is an orphan.
      if (0 == next.getMatchedTotalCount()) {
        this.appendToDetailLine(next, detailBuffer);
      }
    }
    this.completeDetailLine(ARBITER_ORPHANS + "." + DETAIL, detailBuffer);
    return detailBuffer.toString();
  }

  /**
   * Generates an XML report element describing an arbiter record that has matched
   * multiple supplicant records. This method is direction (not universally)
   * targeted to Westlaw supplicant records.
   * @return An element indicating that a given arbiter record has matched
   * multiple supplicant records.
   */
  private String createArbiterSupplicantOneToManyMatchesDetail() {
    final StringBuffer detailBuffer = new StringBuffer();
    //
    // Create the detail
    //
    this.startDetailLine(ARBITER_SUPPLICANT_ONE_TO_MANY_MATCHES + "." + DETAIL, detailBuffer);
    Iterator iterator = this.arbiterMap.keySet().iterator();
    while (iterator.hasNext()) {
      final VerificationContentItem next = (VerificationContentItem) iterator.next();
      // Only items matched more than once are listed. The docnum block is added when Westlaw
      // matches were recorded for the item.
      if (next.getMatchedTotalCount() > 1) {
        this.appendToDetailLine(next, detailBuffer);
        //
        // Essentially we are adding to the end of line with a
        // westlawdocnums block. Rm the the end of line markup
        // and replace.
        //
        if (this.onePhaseIIArbiterToManyWestlawSupplicants.containsKey(next)) {
          // This removes the newline and the two characters before it. Those are expected to be
          // the "/>" closing the item element from toXml(), so the element can be reopened with
          // ">".
          detailBuffer.deleteCharAt(detailBuffer.length() - 1);
          detailBuffer.deleteCharAt(detailBuffer.length() - 1);
          detailBuffer.deleteCharAt(detailBuffer.length() - 1);
          //
          // Now plug in the westlawdocnums block.
          detailBuffer.append(GT);
          // Each recorded docnum becomes a westlawdocnum child. HashSet order is unspecified.
          detailBuffer.append(EOL);
          Iterator supplicantIterator =  ((Set) this.onePhaseIIArbiterToManyWestlawSupplicants.get(next))
              .iterator();
          while (supplicantIterator.hasNext()) {
            detailBuffer.append("          ");
            detailBuffer.append(LT);
            detailBuffer.append("westlawdocnum");
            detailBuffer.append(GT);
            detailBuffer.append(supplicantIterator.next().toString());
            detailBuffer.append(LT);
            detailBuffer.append(SLASH);
            detailBuffer.append("westlawdocnum");
            detailBuffer.append(GT);
            detailBuffer.append(EOL);
          }
          // This closes the reopened element, which therefore has to be named item.
          detailBuffer.append("      ");
          detailBuffer.append(LT);
          detailBuffer.append(SLASH);
          detailBuffer.append("item");
          detailBuffer.append(GT);
          detailBuffer.append(EOL);
        }
      }
    }
    this.completeDetailLine(ARBITER_SUPPLICANT_ONE_TO_MANY_MATCHES + "." + DETAIL, detailBuffer);
    return detailBuffer.toString();
  }

  /**
   * Generates an XML representation of the total matched, orphan and duplicate
   * counts associated with the arbiter set.
   * @return an XML representation of statistics about supplicant data matches,
   * orphans and duplicates.
   */
  private String createArbiterTotalMatchDuplicateAndOrphanCounts() {
    int onetoOne = 0;
    int onetoMany = 0;
    int orphans = 0;
    int duplicates = 0;
    final StringBuffer summaryBuffer = new StringBuffer();
    //
    // Create the summary counts
    //
    final Iterator iterator = this.arbiterMap.keySet().iterator();
    while (iterator.hasNext()) {
      final VerificationContentItem next = (VerificationContentItem) iterator.next();
      if (1 == next.getMatchedTotalCount()) {
        onetoOne++;
      } else if (0 == next.getMatchedTotalCount()) {
        orphans++;
      } else {
        // The one-to-many figure sums matches, not items. Matched counts 1, 0, 3 and 2 give
        // one-to-one 1, orphans 1 and one-to-many 5.
        onetoMany += next.getMatchedTotalCount();
      }
      // Duplicates are summed over every arbiter item, whatever its match status.
      duplicates += next.getDuplicateTotalCount();
    }
    summaryBuffer.append("   ")
        .append(LT).append(ARBITER_SUPPLICANT_ONE_TO_ONE_MATCHES)
        .append(SPACE)
        .append(COUNT_EQUAL_QUOTES)
        .append(onetoOne)
        .append(QUOTES)
        .append(SLASH_GT)
        .append(EOL);
   summaryBuffer.append("   ")
        .append(LT).append(ARBITER_SUPPLICANT_ONE_TO_MANY_MATCHES)
        .append(SPACE)
        .append(COUNT_EQUAL_QUOTES)
        .append(onetoMany)
        .append(QUOTES)
        .append(SLASH_GT)
        .append(EOL);
    summaryBuffer.append("   ")
        .append(LT).append(ARBITER_DUPLICATES)
        .append(SPACE)
        .append(COUNT_EQUAL_QUOTES)
        .append(duplicates)
        .append(QUOTES)
        .append(SLASH_GT)
        .append(EOL);
    summaryBuffer.append("   ")
        .append(LT).append(ARBITER_ORPHANS)
        .append(SPACE)
        .append(COUNT_EQUAL_QUOTES)
        .append(orphans)
        .append(QUOTES)
        .append(SLASH_GT)
        .append(EOL);
    return summaryBuffer.toString();
  }

  /**
   * Private method for creating end tag elements.
   * Creates an XML end tag for a non-empty element.  The name
   * for the tag is passed in as an argument.
   * @param name the text for the tag.
   * @return A <code>String</code> containing an XML tag where the name passed
   * to method is contained between '&lt;/' and '&gt;'.
   */
  private String createEndTag(final String name) {
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(LT).append(SLASH).append(name).append(GT).append(EOL);
    return stringBuffer.toString();
  }

  /**
   * Creates an XML representation of the validation report header.
   * @param contentSetName The name if the content set.
   * @param arbiterContentType The arbiter data type description.
   * @param supplicantContentType The supplicant data type description.
   * @param volume The volume name, can be null.
   * @param effectiveDate The content set effective date, can be null.
   * @param workflowId .
   * @param hierarchy the hieracrchy under which both content are qualified.
   * @param reportType Specifies a type for a particular report.
   * @return a <code>String</code> containing the desciption document info which appears
   * immediately after the style sheet and ent sect description in the validation report.
   */
  private String createReportHeading(final String contentSetName,
      final String arbiterContentType,
      final String supplicantContentType,
      final String volume,
      final String workflowId,
      final String effectiveDate,
      final String reportType,
      final String hierarchy) {
    final StringBuffer stringBuffer = new StringBuffer();
    //
    // Get todays date formated to expected output.
    //
    final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yy");
    // The report date is the current local date in MM-dd-yy format.
    final String todaysDate = dateFormat.format(new Date(System.currentTimeMillis()));
    final StringBuffer reportTitle =  new StringBuffer();
    reportTitle.append(TITLE_EQUAL_QUOTES).append(reportType).append(SPACE)
    .append("Validation Report");
    final String title = reportTitle.toString();
    //
    // Collect the first lines in the XML report.
    //
    stringBuffer.append(LT).append(REPORT_HEADING)
                          .append(SPACE).append(title).append(QUOTES)
                          .append(SPACE).append(CONTENT_SET_EQUAL_QUOTES).append(contentSetName).append(QUOTES)
                          .append(SPACE).append(WORKFLOWID_EQUAL_QUOTES).append(workflowId).append(QUOTES);;
     // A null hierarchy omits the attribute entirely.
     if (hierarchy != null) { 
    	 stringBuffer.append(SPACE).append(HIERARCHY_EQUAL_QUOTES).append(hierarchy).append(QUOTES);
     }
     // effectiveDate is always written. A null value gives an empty attribute.
     stringBuffer.append(SPACE).append(EFFECTIVE_DATE_EQUAL_QUOTES).append((effectiveDate == null) ? "" : effectiveDate).append(QUOTES);;
                          
     stringBuffer.append(SPACE)
                          .append(DATE_EQUAL_QUOTES).append(todaysDate).append(QUOTES);
      //
      // Append volume to the description if it's not null.
      //
      if (null != volume) {
        // A null volume omits the attribute.
        stringBuffer.append(SPACE).append(VOLUME_EQUAL_QUOTES)
                              .append(volume).append(QUOTES);
      }
      //
      // End start tag for the report element.
      //
      stringBuffer.append(GT).append(EOL);
      //
      // Add arbiter documentation info.
      //
      stringBuffer.append(LT).append(ARBITER).append(GT)
                            .append(arbiterContentType).append(LT)
                            .append(SLASH).append(ARBITER).append(GT).append(EOL);
      //
      // Add supplicant documentation info.
      ///
      stringBuffer.append(LT).append(SUPPLICANT).append(GT)
      .append(supplicantContentType).append(LT)
      .append(SLASH).append(SUPPLICANT).append(GT).append(EOL);

    return stringBuffer.toString();
  }

  /**
   * Creates the a start tag and newline for an XML element.
   * @param name The start tag name.
   * @return An open XML element tag and newline.
   */
  private String createStartTag(final String name) {
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(LT).append(name).append(GT).append(EOL);
    return stringBuffer.toString();
  }

  /**
   * Generates statistics for the supplicant orphan set in XML format.
   * @return Statistics about supplicant orphan results in XML format.
   */
  private String createSupplicantOrphanCounts() {
    int orphans = 0;
    int duplicates = 0;
    final StringBuffer summaryBuffer = new StringBuffer();
    //
    // Create the summary counts
    //
    if (null != this.supplicantOrphanMap) {
      final Iterator iterator = this.supplicantOrphanMap.keySet().iterator();
      while (iterator.hasNext()) {
        final VerificationContentItem next = (VerificationContentItem) iterator.next();
        // This counts distinct orphan items, not lines. Repeats show up only through each item's
        // duplicate count.
        orphans++;
        duplicates += next.getDuplicateTotalCount();
      }
    }
    summaryBuffer.append("   ")
                 .append(LT).append(SUPPLICANT_ORPHANS)
                 .append(SPACE)
                 .append(COUNT_EQUAL_QUOTES)
                 .append(orphans)
                 .append(QUOTES)
                 .append(SLASH_GT)
                 .append(EOL);
    summaryBuffer.append("   ")
                 .append(LT).append(SUPPLICANT_ORPHANS_DUPLICATES)
                 .append(SPACE)
                 .append(COUNT_EQUAL_QUOTES).append(duplicates).append(QUOTES)
                 .append(SLASH_GT)
                 .append(EOL);
    return summaryBuffer.toString();
  }

  /**
   * Returns an XML description of the contents of the supplicantOrphanMap if it
   * if not null.
   * @return An XML description of the orphans in the supplicantOrphanMap if not null.
   */
  private String createSupplicantOrphansDetail() {
    final StringBuffer detailBuffer = new StringBuffer();
    //
    // Create the detail
    //
    this.startDetailLine(SUPPLICANT_ORPHANS + "." + DETAIL, detailBuffer);
    if (null != this.supplicantOrphanMap) {
      final Iterator iterator = this.supplicantOrphanMap.keySet().iterator();
      while (iterator.hasNext()) {
        final VerificationContentItem next = (VerificationContentItem) iterator.next();
        this.appendToDetailLine(next, detailBuffer);
      }
    }
    this.completeDetailLine(SUPPLICANT_ORPHANS + "." + DETAIL, detailBuffer);
    return detailBuffer.toString();
  }

  /**
   * Generates the duplicate supplicant orphans detail lines for the validation report.
   * @return XML formatted string of duplicate supplicant records that do not
   * match an arbiter item.
   */
  private String createSupplicantOrphansDuplicatesDetail() {
    final StringBuffer detailBuffer = new StringBuffer();
    //
    // Create the detail
    //
    this.startDetailLine(SUPPLICANT_ORPHANS_DUPLICATES + "." + DETAIL, detailBuffer);
    if (null != this.supplicantOrphanMap) {
      final Iterator iterator = this.supplicantOrphanMap.keySet().iterator();
      while (iterator.hasNext()) {
        final VerificationContentItem next = (VerificationContentItem) iterator.next();
        if (next.getDuplicateTotalCount() > 0) {
          this.appendToDetailLine(next, detailBuffer);
        }
      }
    }
    this.completeDetailLine(SUPPLICANT_ORPHANS_DUPLICATES + "." + DETAIL, detailBuffer);
    return detailBuffer.toString();
  }

  /**
   * Generates the statistics portion of the XML for traking the total
   * record side of both the arbiter and supplicant.
   * @return an assembled set of arbiter/supplicant record totals as statistical information
   */
  private String createTotalRecordCounts() {
    final StringBuffer summaryBuffer = new StringBuffer();
    //
    // Create the summary counts
    //
    summaryBuffer.append("   ")
                 .append(LT).append(ARBITER_RECORDS)
                 .append(SPACE).append(COUNT_EQUAL_QUOTES).append(this.arbiterCount).append(QUOTES)
                 .append(SLASH_GT)
                 .append(EOL);
    summaryBuffer.append("   ")
                 .append(LT).append(SUPPLICANT_RECORDS)
                 .append(SPACE).append(COUNT_EQUAL_QUOTES).append(this.supplicantCount).append(QUOTES)
                 .append(SLASH_GT)
                 .append(EOL);
    return summaryBuffer.toString();
  }

  /**
   * A convenience method for initializing a detail line in the XML report.
   * @param lineType an intializer for the detail line.
   * @param detailBuffer the buffer to be written to the report.
   */
  private void startDetailLine(final String lineType, final StringBuffer detailBuffer) {
    detailBuffer.append("   ")
                .append(this.createStartTag(lineType));
  }

  /**
   * Validates an arbiter content set.
   * @param arbiterStream Stream containing arbiter data.
   * @throws IOException if there is problems reading either of the data streams.
   * @throws Exception if there is a problem with the data.
   */
  private void validateArbiter(final InputStream arbiterStream)
         throws IOException, Exception {
    // The stream is read with the default charset and is not closed here.
    final BufferedReader buffReader = new BufferedReader(new InputStreamReader(arbiterStream));
    String arbiterItem = null;
    String arbiterItemTmp = null;
   int arbiterMaxComponent = maxComponents;
    //
    // Westlaw arbiter records have one component less.
    //
    if (this.dataBase.equals("Westlaw")) {
      // For Westlaw, arbiter records are parsed with one component fewer than supplicant records.
      arbiterMaxComponent--;
    }
    while (null != (arbiterItemTmp = buffReader.readLine())) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("record       : [" + arbiterItemTmp + "]");
      }
      //
      // First pass, convert file characters to xml compliant character encodings.
      //
      arbiterItem = this.translation.translate(arbiterItemTmp);
      //
      // For each record in the arbiter add it to the arbiter set..
      // We want to know if there are duplecates.
      //
      this.arbiterCount++;
      // Parsing happens after entity translation, so the 20 fixed-width columns are counted in
      // translated characters. Every line counts toward arbiterCount, duplicates included.
      final VerificationContentItem next = this.parseRecord(arbiterItem,
              arbiterMaxComponent,
              20);
      // Matching uses compareTo through the TreeMap. A match means equivalent content, not the
      // same line.
      if (this.arbiterMap.containsKey(next)) {
        //
        // This is a duplicate entry in the arbiter file.
        //
        final VerificationContentItem original = (VerificationContentItem) this.arbiterMap
                .get(next);
        // The first occurrence stays in the map. Later ones only raise its duplicate count.
        original.incrementDuplicateCount();
      } else {
        this.arbiterMap.put(next, next);
      }
    }
  }

  /**
   * Validates a supplicant content set.
   * @param supplicantStream Stream containing supplicant data.
   * @throws IOException if there is problems reading either of the data streams.
   * @throws Exception if there is a problem with the data.
   */
  private void validateSupplicant(final InputStream supplicantStream)
          throws IOException, Exception {
    final BufferedReader buffReader = new BufferedReader(new InputStreamReader(supplicantStream));
    String supplicantItem = null;
    // Novus uses 41 columns, which also empties the citation in five-component records.
    int skipColumns = 20;
    //
    // We will test arbiter each supplicant item against the arbiter set.
    //
    while (null != (supplicantItem = buffReader.readLine())) {
      //
      // First pass, convert file characters to xml compliant character encodings.
      //
      supplicantItem = this.translation.translate(supplicantItem);
      this.supplicantCount++;
      //
      // Novus records are parsed with a wider skip and one component less.
      //
      if (this.dataBase.equals("Novus")) {
        skipColumns = 41;
      }
      VerificationContentItem next;

      if (this.dataBase.equals("Novus")) {
        // Novus supplicant records carry one component fewer than maxComponents.
        next = this.parseRecord(supplicantItem, maxComponents - 1, skipColumns);
      } else {
        next = this.parseRecord(supplicantItem, maxComponents, skipColumns);
      }

      //
      // If there is a match, count it against the arbiter item.
      //
      if (this.arbiterMap.containsKey(next)) {
        VerificationContentItem original = (VerificationContentItem) this.arbiterMap.get(next);
        // Each supplicant line that matches counts once against the stored arbiter item.
        original.incrementMatchedCount();
        //
        // If this is westlaw we want to know the docnums of all one to many supplicants.
        //
        if (this.dataBase.equals("Westlaw")) {
          if (this.onePhaseIIArbiterToManyWestlawSupplicants.containsKey(next)) {
            //
            // Add the supplicant key as an additional value for the arbiter record.
            //
            Set pinCites
                = (Set) this.onePhaseIIArbiterToManyWestlawSupplicants.get(next);
            // this.docnum is whatever the parseRecord call above left: "NA", a parsed docnum, or
            // null. So this must stay directly after that call. Equal docnums collapse into one
            // set entry.
            pinCites.add(this.docnum);
          } else {
            // The set is created on the first match, so one-to-one matches get an entry too.
            Set pinCites = new HashSet();
            pinCites.add(this.docnum);
            this.onePhaseIIArbiterToManyWestlawSupplicants.put(next, pinCites);
          }
        }
      } else {
        //
        // This is an orphan.  If it is a dupe, we need to keep track of that.
        //
        if (null == this.supplicantOrphanMap) {
          // The map is created lazily. getSupplicantOrphans relies on null meaning no orphans.
          this.supplicantOrphanMap = new TreeMap();
        }
        // Repeated orphans are kept once, with their duplicate count raised, the same way as for
        // arbiter duplicates.
        if (this.supplicantOrphanMap.containsKey(next)) {
          VerificationContentItem original = (VerificationContentItem) this.supplicantOrphanMap
                  .get(next);
          original.incrementDuplicateCount();
        } else {
          this.supplicantOrphanMap.put(next, next);
        }
      }
    }
  }
}
