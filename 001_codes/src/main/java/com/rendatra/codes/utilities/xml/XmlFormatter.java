package com.rendatra.codes.utilities.xml;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

public class XmlFormatter {
		/**
		 * Formats xml so that each element starts on its own indented line.
		 *
		 * @param 	xmlFile 	input xml to be formated
		 *
		 * @return 	String 		formated xml
		 *
		 * @exception 	IOException
		 */
		public String format( String xmlFile ) throws IOException 
		{

			/* allocate more for this buffer to reduce or eliminate
			*  buffer allocations. */
			StringBuffer modXmlFile = new StringBuffer(xmlFile.length()*2);
			int tt;
			int indentlevel = 0;
			/* flag to suppress initial newline */
			boolean start = true;

			// Every character is a word character except < > / - ?, so each run of text between
			// those comes back as one TT_WORD token.
			StreamTokenizer inTok = new StreamTokenizer(new StringReader(xmlFile));
			inTok.resetSyntax();
			inTok.wordChars(0,Integer.MAX_VALUE);
			inTok.ordinaryChar('<');
			inTok.ordinaryChar('>');
			inTok.ordinaryChar('/');
			inTok.ordinaryChar('-');
			inTok.ordinaryChar('?');

			String casttokToStr = null;
			int prevTok = -1;
			/* indent level of the most recently opened tag */
			int _prevTok = 0;
			while ( ( tt = inTok.nextToken() ) != StreamTokenizer.TT_EOF ) 
			{
				// A '<' token is never appended directly; it is re-emitted only before a name, '?'
				// or '/'. A '>' after '/', '-' or '?' ends an empty tag, a comment or a processing
				// instruction, so it undoes the increment from its opening.
				if (((char)tt) == '>')
				{
					if (((char)prevTok) == '/' || ((char)prevTok) == '-' || ((char)prevTok) == '?')
					{
						 indentlevel--;
					}
					modXmlFile.append((char)tt);
				}
				else if (((char)tt) == '-')
				{
					modXmlFile.append((char)tt);
				}
				else if(((char)tt) == '?') 
				{
					if(((char)prevTok) == '<')
					{
						indentlevel++;
						_prevTok = indentlevel;
						if(start)
						{
							start = false;
						}
						else
						{
							modXmlFile.append('\n');
							/* append prevTok number of indentations before the string */
							for (int i = 1; i< indentlevel; i++)
							{
								modXmlFile.append("   ");
							}
						}
					modXmlFile.append('<');
					}
					modXmlFile.append((char)tt);
				}
				else if (tt == StreamTokenizer.TT_WORD)
				{
					// Opening tags start a new line, indented three spaces per level above the
					// first. Example: <a><b>x</b></a> becomes <a>, a newline, three spaces and
					// <b>x</b>, then a newline and </a>.
					if (((char)prevTok) == '<' )
					{
						indentlevel++;
						_prevTok = indentlevel;
						if(start)
						{
							start = false;
						}
						else
						{
							modXmlFile.append('\n');
							/* append prevTok number of indentations before the string */
							for (int i = 1; i< indentlevel; i++)
							{
								modXmlFile.append("   ");
							}	
						}
						modXmlFile.append('<');
					} 
					casttokToStr =  new String(inTok.sval);
					// Trimming drops the whitespace between tags.
					modXmlFile.append(casttokToStr.trim());
				}
				else if(((char)tt) == '/')
				{		
					/* only operate on '/' in position directly after '<'
					*  i.e. not in the middle of some packagename path */
					if (((char)prevTok) == '<' )
					{
						// A closing tag stays on the line of its opening tag when no element was
						// opened in between.
						if(indentlevel != _prevTok)	
						{
							modXmlFile.append('\n');
							/* append prevTok number of indentations before the string */
							for (int i = 1; i< indentlevel; i++)
							{
								modXmlFile.append("   ");
							}
						}
						modXmlFile.append('<');
						modXmlFile.append((char)tt);
						indentlevel--;
					} else {
						modXmlFile.append((char)tt);
					}	
				}
				prevTok = tt;
			}
			return(modXmlFile.toString());
		}	
}
