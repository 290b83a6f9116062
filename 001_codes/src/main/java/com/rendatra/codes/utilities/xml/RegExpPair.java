/*
 * Pairs a compiled public-ID pattern with the directory holding its DTD files; toString gives
 * "pattern,path" for the factory's debug log.
 */
package com.rendatra.codes.utilities.xml;

import org.apache.regexp.RE;

class RegExpPair {

    private final RE regExp;

    private final String path;

    public RegExpPair (RE regExp, String path) {
        this.regExp = regExp;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public RE getRegExp() {
        return regExp;
    }

    public String toString () {
        StringBuffer b = new StringBuffer();
        b.append(regExp.toString());
        b.append(",");
        b.append(path);
        return b.toString();
    }
}
