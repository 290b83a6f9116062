<?xml version="1.0" encoding="UTF-8"?>
<!-- DisplayHeadText.extract: the head.info of a node's head block(s), as one
     head.info fragment; an empty head.info when there is none. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:param name="nodeTypeId"/>
  <xsl:param name="keywordId"/>
  <xsl:template match="/">
    <xsl:variable name="heads" select="//head.block//head.info"/>
    <xsl:choose>
      <xsl:when test="$heads"><head.info><xsl:copy-of select="$heads/node()"/></head.info></xsl:when>
      <xsl:otherwise><head.info/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
