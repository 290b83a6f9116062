package com.rendatra.codes.utilities.xml.dtd;

import com.rendatra.codes.exception.BaseRuntimeException;
import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.type.EntityResolutionType;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>EntityResolutionHelper</code> provides helper methods for correctly
 * determining what approriate DTD document should be used for various activities,
 * and for generating the matching DOCTYPE.
 *
 * @see EntityResolutionType
 *
 */
public final class EntityResolutionHelper {

	/**
	 * The path to the CODES publishing DTD for presentation activities.
	 *
	 * @serial
	 */
	private static final String UNICODE =
			"/dtd/com/rendatra/codes/statutes/codes.publishing.dtd";

	/**
	 * The path to the CODES WIP DTD for content management activities.
	 *
	 * @serial
	 */
	private static final String ENTITY = "/dtd/com/rendatra/codes/statutes/codes.wip.dtd";

	/**
	* This map wires up the combination of entity resolution and
	* associated dtd to use for each case.
	*
	* @serial
	*/
	private static Map map = new HashMap();

	static {
		// The map is filled once, at class load, from the resource directory. Only PRESENTATION
		// and PERSIST have entries.
		final String baseDir = CodesEnvironment.getResourceDirectory();
		map.put(EntityResolutionType.PRESENTATION,
			baseDir + UNICODE);
		map.put(EntityResolutionType.PERSIST,
			baseDir + ENTITY);
	}

	/**
	 * Default constructor.  This helper class is not instantiable.
	 */
	private EntityResolutionHelper() {
		// Intentionally left blank.
	}

	/**
	 * Accesses the DTD according to the current mode of entity resolution.
	 *
	 * @param mode the <code>EntityResolutionType</code> to dereference to a specific <code>DTD</code>.
	 *
	 * @return String the DTD that corresponds to the requested mode.
	 *
	 * @throws BaseRuntimeException if no DTD matches the caller's request.
	 */
	public static final String getDTD(final EntityResolutionType mode) {
		// An unmapped or null mode throws an unchecked BaseRuntimeException rather than returning
		// null.
		final String dtd = (String) map.get(mode);

		if (dtd == null) {
			throw new BaseRuntimeException(
				"EntityResolutionType doesn't have supporting dtd defined.");
		}

		return dtd;
	}

	/**
	 * A combination of each of the fields.  This method generates
	 * the correct DOCTYPE for use in the <code>EntityResolver</code>.
	 *
	 * @param mode the entity resolution mode to use.
	 * @param rootName the root name to use to generate the DOCTYPE.
	 *
	 * @return String the generated DOCTYPE.
	 */
	public static final String generateDocType(final EntityResolutionType mode, final String rootName) {
		// Example: PERSIST with "section" gives <!DOCTYPE section SYSTEM "<resource
		// dir>/dtd/com/rendatra/codes/statutes/codes.wip.dtd">.
		return "<!DOCTYPE " + rootName + " SYSTEM \"" + getDTD(mode) + "\">";
	}
    
    /**
     * A combination of each of the fields.  This method generates
     * the correct DOCTYPE for use in the <code>EntityResolver</code> Injects the base DTD URL if
     * specified by boolean param.
     *
     * @param mode the entity resolution mode to use.
     * @param rootName the root name to use to generate the DOCTYPE.
     * @param useBaseUrl the usage of base url for dtd.
     *
     * @return String the generated DOCTYPE.
     */
    public static final String generateDocType(final EntityResolutionType mode, final String rootName,
        final boolean useBaseUrl) {
        String docType;
        // The base-URL branch prefixes getBaseDtdUrl and does not consult the map. A new mode
        // therefore has to be added both here and in the static block.
        if (useBaseUrl) {
          String path;
          if (mode.equals(EntityResolutionType.PRESENTATION)) {
            path = CodesEnvironment.getBaseDtdUrl() + UNICODE;
          } else if (mode.equals(EntityResolutionType.PERSIST)) {
            path = CodesEnvironment.getBaseDtdUrl() + ENTITY;
          } else {
            throw new BaseRuntimeException(
                "EntityResolutionType doesn't have supporting dtd defined.");
          }

          docType = "<!DOCTYPE " + rootName + " SYSTEM \"" + path + "\">";
        } else {
              // Without a base URL, the resource-directory path from the map is used.
              docType = generateDocType(mode, rootName);
        }
        return docType;
    }

	/**
	 * A combination of each of the fields.  This method generates
	 * the correct DOCTYPE for use in the <code>EntityResolver</code>, using a default root name.
	 *
	 * @param mode the entity resolution mode to use.
	 *
	 * @return String the generated DOCTYPE.
	 */
	public static final String generateDocType(final EntityResolutionType mode) {
		// "novalidation" is used as the root name when the caller supplies none.
		return generateDocType(mode,"novalidation");
	}
}
