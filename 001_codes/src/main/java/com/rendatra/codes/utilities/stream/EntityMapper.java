/*
 * Builds a pair of read-only lookup tables from two parallel arrays of entity names and decimal
 * numbers, then uses them to rewrite text in both directions. The names and numbers are paired by
 * index in a static initializer when the class loads. Both maps are held in static fields shared
 * by every caller. convertEntities finds name references of the form "&name;" or "$#name;" and
 * gives each bare name, with the name-to-number map, to a caller-supplied Mapper. convertValues
 * finds decimal references "&#digits;", parses them, and gives each number, with the
 * number-to-name map, to a Mapper. The Mapper's returned string replaces the whole match, so each
 * direction's output is decided by the Mapper used.
 */
package com.rendatra.codes.utilities.stream;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class used to map HTML entities to their corresponding integer values and
 * vice-versa.
 *
 */
public final class EntityMapper {

    /**
     * Entity names paired by index with VALUES, so ENTITIES[i] maps to VALUES[i]: index 0 pairs
     * "aacute" with "225" and index 1 pairs "Aacute" with "193". Inserting or removing a name
     * without the matching edit to VALUES shifts every later pair. Order also matters for reverse
     * lookups, because the earliest name listed for a number is the one the number maps back to. A
     * name listed twice keeps the number from its last occurrence. Only names made of letters,
     * digits, underscores and dots can be reached by convertEntities, because its pattern accepts
     * no other characters.
     */
    private static final String[] ENTITIES = {
        "aacute", "Aacute", "acirc", "Acirc",
        "agrave", "Agrave", "aring", "Aring", "atilde", "Atilde", "auml",
        "Auml", "aelig", "AElig", "ccedil", "Ccedil", "eth", "ETH", "eacute",
        "Eacute", "ecirc", "Ecirc", "egrave", "Egrave", "euml", "Euml",
        "iacute", "Iacute", "icirc", "Icirc", "igrave", "Igrave", "iuml",
        "Iuml", "ntilde", "Ntilde", "oacute", "Oacute", "ocirc", "Ocirc",
        "ograve", "Ograve", "oslash", "Oslash", "otilde", "Otilde", "ouml",
        "Ouml", "szlig", "thorn", "THORN", "uacute", "Uacute", "ucirc",
        "Ucirc", "ugrave", "Ugrave", "uuml", "Uuml", "yacute", "Yacute",
        "yuml", "cularr", "curarr", "dArr", "darr2", "dharl", "dharr",
        "lAarr", "Larr", "larr2", "larrhk", "larrlp", "larrtl", "lhard",
        "lharu", "hArr", "harr", "lrarr2", "rlarr2", "harrw", "rlhar2",
        "lrhar2", "lsh", "map", "mumap", "nearr", "nlArr", "nlarr", "nhArr",
        "nharr", "nrarr", "nrArr", "nwarr", "olarr", "orarr", "rAarr", "Rarr",
        "rarr2", "rarrhk", "rarrlp", "rarrtl", "rarrw", "rhard", "rharu",
        "rsh", "drarr", "dlarr", "uArr", "uarr2", "vArr", "varr", "uharl",
        "uharr", "xlArr", "xhArr", "xharr", "xrArr", "abreve", "Abreve",
        "amacr", "Amacr", "aogon", "Aogon", "cacute", "Cacute", "ccaron",
        "Ccaron", "ccirc", "Ccirc", "cdot", "Cdot", "dcaron", "Dcaron",
        "dstrok", "Dstrok", "ecaron", "Ecaron", "edot", "Edot", "emacr",
        "Emacr", "eogon", "Eogon", "gacute", "gbreve", "Gbreve", "Gcedil",
        "gcirc", "Gcirc", "gdot", "Gdot", "hcirc", "Hcirc", "hstrok", "Hstrok",
        "Idot", "Imacr", "imacr", "ijlig", "IJlig", "inodot", "iogon", "Iogon",
        "itilde", "Itilde", "jcirc", "Jcirc", "kcedil", "Kcedil", "kgreen",
        "lacute", "Lacute", "lcaron", "Lcaron", "lcedil", "Lcedil", "lmidot",
        "Lmidot", "lstrok", "Lstrok", "nacute", "Nacute", "eng", "ENG",
        "napos", "ncaron", "Ncaron", "ncedil", "Ncedil", "odblac", "Odblac",
        "Omacr", "omacr", "oelig", "OElig", "racute", "Racute", "rcaron",
        "Rcaron", "rcedil", "Rcedil", "sacute", "Sacute", "scaron", "Scaron",
        "scedil", "Scedil", "scirc", "Scirc", "tcaron", "Tcaron", "tcedil",
        "Tcedil", "tstrok", "Tstrok", "ubreve", "Ubreve", "udblac", "Udblac",
        "umacr", "Umacr", "uogon", "Uogon", "uring", "Uring", "utilde",
        "Utilde", "wcirc", "Wcirc", "ycirc", "Ycirc", "Yuml", "zacute",
        "Zacute", "zcaron", "Zcaron", "zdot", "Zdot", "boxh", "boxv", "boxur",
        "boxul", "boxdl", "boxdr", "boxvr", "boxhu", "boxvl", "boxhd", "boxvh",
        "boxvR", "boxhU", "boxvL", "boxhD", "boxvH", "boxH", "boxV", "boxUR",
        "boxUL", "boxDL", "boxDR", "boxVR", "boxHU", "boxVL", "boxHD", "boxVH",
        "boxVr", "boxHu", "boxVl", "boxHd", "boxVh", "boxuR", "boxUl", "boxdL",
        "boxDr", "boxUr", "boxuL", "boxDl", "boxdR", "half", "frac12", "frac14",
        "frac34", "frac18", "frac38", "frac58", "frac78", "sup1", "sup2", "sup3",
        "plus", "plusmn", "lt", "equals", "gt", "divide", "times", "curren",
        "pound", "dollar", "cent", "yen", "num", "percnt", "amp", "ast", "commat",
        "lsqb", "bsol", "rsqb", "lcub", "horbar", "verbar", "rcub", "micro", "ohm",
        "deg", "ordm", "ordf", "sect", "para", "middot", "larr", "rarr", "uarr",
        "darr", "copy", "reg", "trade", "brvbar", "not", "sung", "excl", "iexcl",
        "quot", "apos", "lpar", "rpar", "comma", "lowbar", "hyphen", "period",
        "sol", "colon", "semi", "quest", "iquest", "laquo", "raquo", "lsquo",
        "rsquo", "ldquo", "rdquo", "nbsp", "shy", "agr", "Agr", "bgr", "Bgr",
        "ggr", "Ggr", "dgr", "Dgr", "egr", "Egr", "zgr", "Zgr", "eegr",
        "EEgr", "thgr", "THgr", "igr", "Igr", "kgr", "Kgr", "lgr", "Lgr", "mgr",
        "Mgr", "ngr", "Ngr", "xgr", "Xgr", "ogr", "Ogr", "pgr", "Pgr", "rgr",
        "Rgr", "sgr", "Sgr", "sfgr", "tgr", "Tgr", "ugr", "Ugr", "phgr", "PHgr",
        "khgr", "KHgr", "psgr", "PSgr", "ohgr", "OHgr", "euro", "Ebreve",
        "ebreve", "Ibreve", "ibreve", "Obreve", "obreve", "Ymacr", "ymacr",
        "TLR2ast", "TLRAEligscs", "TLRAEligscss", "TLRAEligss", "TLRaeligss",
        "TLRairpl", "TLRand", "TLRballot", "TLRbkter", "TLRblbar", "TLRboxx",
        "TLRbrc", "TLRbull1", "TLRbull2", "TLRbull3", "TLRbull4", "TLRbull7",
        "TLRbxsur", "TLRcb", "TLRcents", "TLRcentsb", "TLRcentss", "TLRcentssb",
        "TLRcentssbR", "TLRckbox", "TLRcntrl", "TLRcopys", "TLRcopysrr",
        "TLRcopysw", "TLRcopyswr", "TLRdarr", "TLRdarr1", "TLRdarr1f", "TLRdash",
        "TLRdashb", "TLRdashl", "TLRdeg", "TLRdiameb", "TLRdiamet", "TLRdiamo",
        "TLRdisk", "TLRdivide", "TLRdivsl", "TLRdollarssR", "TLRdotl", "TLRdotR",
        "TLRdram", "TLRegrL", "TLRemp1c", "TLRemp1l", "TLRemp2c", "TLRemp2l",
        "TLRemp3c", "TLRemp3l", "TLRemptyb", "TLRenv1", "TLRequals", "TLRflorin",
        "TLRflr0", "TLRflr2", "TLRflr3", "TLRflr4", "TLRflr5", "TLRflr6",
        "TLRflr7", "TLRfrslab", "TLRgev", "TLRgreaG", "TLRgt", "TLRgtl",
        "TLRhandv", "TLRhandw", "TLRheartf", "TLRhouse", "TLRincare", "TLRintb",
        "TLRintbS", "TLRinvbreve", "TLRinvT", "TLRKey", "TLRkey", "TLRkeydecimal",
        "TLRslaquo", "TLRlarr1", "TLRlarr1f", "TLRlarrL", "TLRlcbp1", "TLRlcbp3",
        "TLRlcbp4", "TLRlcub", "TLRlessL", "TLRletXb", "TLRlev", "TLRlhand",
        "TLRlomacr", "TLRloring", "TLRloz", "TLRlparL", "TLRlparR", "TLRlsesh",
        "TLRlt", "TLRltl", "TLRltri", "TLRminus", "TLRnbemsp", "TLRnbensp",
        "TLRnbthsp", "TLRncss1", "TLRncss10", "TLRncss2", "TLRncss3", "TLRncss4",
        "TLRncss5", "TLRncss6", "TLRncss7", "TLRncss8", "TLRncss9", "TLRnev",
        "TLRngtV", "TLRnumero", "TLROEligscs", "TLROEligscss", "TLROEligss",
        "TLRoeligss", "TLRoptlb", "TLRoR", "TLRor", "TLRosqtp", "TLRosqu5",
        "TLRpenc1", "TLRpesos", "TLRpesoss", "TLRplus", "TLRplusmn", "TLRpoundssm",
        "TLRproprt", "TLRrarr1", "TLRrarr1f", "TLRrarrL", "TLRratio", "TLRrcbp1",
        "TLRrcbp3", "TLRrcbp4", "TLRrcub", "TLRregs", "TLRrhand", "TLRrhndf",
        "TLRrparrL", "TLRrparrR", "TLRrtri", "TLRschwa", "TLRschwab", "TLRschwabi",
        "TLRschwai", "TLRschwar", "TLRscisl", "TLRscisr", "TLRservice", "TLRService",
        "TLRsetmn", "TLRsimev", "TLRsimv", "TLRsqtp", "TLRsqu3", "TLRsquf",
        "TLRsraquo", "TLRstarfb", "TLRstaro", "TLRstarod", "TLRszlig", "TLRtcirc",
        "TLRtdquo", "TLRtsquo", "TLRter", "TLRTHgr", "TLRtimes", "TLRtrade",
        "TLRtradesc", "TLRtrlfb", "TLRtrrfb", "TLRttilde", "TLRturnv", "TLRuarr",
        "TLRuarr1", "TLRuarr1f", "TLRvirgul", "TLRWP1", "TLRWP2", "TLRWP2tm",
        "ape", "asymp", "bcong", "bepsi", "bowtie", "bsim", "bsime", "bump",
        "bumpe", "cire", "colone", "cuepr", "cuesc", "cupre", "dashv", "ecir",
        "ecolon", "eDot", "esdot", "efDot", "egs", "els", "erDot", "fork", "frown",
        "gap", "gsdot", "gE", "gel", "gEl", "ges", "Gg", "gl", "gsim", "Gt",
        "lap", "ldot", "lE", "lEg", "leg", "les", "lg", "Ll", "lsim", "Lt",
        "ltrie", "mid", "models", "pr", "prap", "pre", "prsim", "rtrie", "samalg",
        "sc", "scap", "sccue", "sce", "scsim", "sfrown", "smid", "smile", "spar",
        "sqsub", "sqsube", "sqsup", "sqsupe", "ssmile", "Sub", "subE", "Sup",
        "supE", "thkap", "thksim", "trie", "twixt", "vdash", "Vdash", "vDash",
        "veebar", "vltri", "vprop", "vrtri", "Vvdash", "emsp", "ensp", "emsp13",
        "emsp14", "numsp", "puncsp", "thinsp", "hairsp", "mdash", "ndash", "dash",
        "blank", "hellip", "nldr", "frac13", "frac23", "frac15", "frac25",
        "frac35", "frac45", "frac16", "frac56", "incare", "block", "uhblk",
        "lhblk", "blk14", "blk12", "blk34", "marker", "cir", "squ", "rect",
        "utri", "dtri", "star", "bull", "squf", "utrif", "dtrif", "ltrif", "rtrif",
        "clubs", "diams", "hearts", "spades", "malt", "dagger", "Dagger", "check",
        "cross", "sharp", "flat", "male", "female", "phone", "telrec", "copysr",
        "caret", "lsquor", "ldquor", "fflig", "filig", "fjlig", "ffilig", "ffllig",
        "fllig", "mldr", "rdquor", "rsquor", "vellip", "hybull", "loz", "lozf",
        "ltri", "rtri", "starf", "natur", "rx", "sext", "target",
        "dlcrop", "drcrop", "ulcrop", "urcrop",
        "amalg", "Barwed", "barwed", "Cap", "Cup", "cuvee", "cuwed", "diam",
        "divonx", "intcal", "lthree", "ltimes", "minusb", "oast", "ocir", "odash",
        "odot", "ominus", "oplus", "osol", "otimes", "plusb", "plusdo", "rthree",
        "rtimes", "sdot", "sdotb", "setmn", "sqcap", "sqcup", "ssetmn",
        "sstarf", "timesb", "top", "uplus", "wreath", "xcirc", "xdtri", "xutri",
        "coprod", "prod", "sum", "rceil", "rfloor", "rpargt", "urcorn", "drcorn",
        "lceil", "lfloor", "lpargt", "ulcorn", "dlcorn", "gnap", "gne", "gnE",
        "gnsim", "gvnE", "lnap", "lnE", "lne", "lnsim", "lvnE", "nap", "ncong",
        "nequiv", "ngE", "nge", "nges", "ngt", "nle", "nlE", "nles", "nlt",
        "nltri", "nltrie", "nmid", "npar", "npr", "npre", "nrtri", "nrtrie",
        "nsc", "nsce", "nsim", "nsime", "nsmid", "nspar", "nsub", "nsube",
        "nsubE", "nsup", "nsupe", "nsupE", "nvdash", "nvDash", "nVDash",
        "nVdash", "prnap", "prnE", "prnsim", "scnap", "scnE", "scnsim",
        "subne", "subnE", "supne", "supnE", "vsubne", "vsubnE", "vsupne",
        "vsupnE",
        "pi0080", "pi0081", "pi0082", "pi0083", "pi0084", "pi0085", "pi0086", "pi0087",
        "pi0088", "pi0089", "pi008a", "pi008b", "pi008c", "pi008d", "pi008e", "pi008f",
        "pi0090", "pi0091", "pi0092", "pi0093", "pi0094", "pi0095", "pi0096", "pi0097",
        "pi0098", "pi0099", "pi009a", "pi009b", "pi009c", "pi009d", "pi009e", "pi009f",
        "pi00a0", "pi00a1", "pi00a2", "pi00a3", "pi00a4", "pi00a5", "pi00a6", "pi00a7",
        "pi00a8", "pi00a9", "pi00aa", "pi00ab", "pi00ac", "pi00ad", "pi00ae", "pi00af",
        "pi00b0", "pi00b1", "pi00b2", "pi00b3", "pi00b4", "pi00b5", "pi00b6", "pi00b7",
        "pi00b8", "pi00b9", "pi00ba", "pi00bb", "pi00c0", "pi00c1", "pi00c2", "pi00c3",
        "pi00c4", "pi00c5", "pi00c6", "pi00c7", "pi00c8", "pi00c9", "pi00ca",
        "pi00ce", "pi00cf", "pi00e0", "pi00e1", "pi00e2", "pi00e3", "pi00e4", "pi00e5",
        "pi00e6", "pi00e7", "pi00e8", "pi00e9", "pi00ea", "pi00ef", "pi00f0",
        "pi00f1", "pi00f2", "pi00f3", "pi00f4", "pi00f5", "pi00f6", "pi00f7",
        "pi0181", "pi0182", "pi0183", "pi0184", "pi0185", "pi0186", "pi0187", "pi0188",
        "pi0189", "pi018a", "pi018b", "pi018c", "pi018d", "pi0190", "pi0191",
        "pi0192", "pi0194", "pi0195", "pi0196", "pi0197", "pi0198",
        "pi0199", "pi019a", "pi01a0", "pi01a1", "pi01a2", "pi01a3", "pi01a4", "pi01a5",
        "pi01a6", "pi01a7", "pi01a8", "pi01a9", "pi01aa", "pi01ab", "pi01ac",
        "pi01ad", "pi01b0", "pi01b1", "pi01b2", "pi01b3", "pi01b4", "pi01b5",
        "pi01b6", "pi01b7", "pi01b8", "pi01c0", "pi01c1", "pi01c2", "pi01c3", "pi01c4",
        "pi01c5", "pi01c6", "pi01c7", "pi01c8", "pi01c9", "pi01ca", "pi01cb",
        "pi01cc", "pi01cd", "pi01d0", "pi01d1", "pi01d2", "pi01d5", "pi01d8", "pi01d9",
        "pi01e2", "pi01e3", "pi01e4", "pi01e5", "pi01e6", "pi01e7", "pi01e8",
        "pi01e9", "pi01f0", "pi01f1", "pi01f3", "pi01f4", "pi01f6", "pi01f7",
        "pi01f8", "pi01f9", "pi0284", "pi02b0", "pi02c0", "pi02e1", "pi02eb", "pi02ec",
        "pi02ed", "pi02ee", "pi02ef", "pi02fb", "pi02fc", "pi02fd", "pi02fe",
        "pi02ff", "pi0382", "pi0383", "pi0384", "pi0385", "pi0387", "pi0388", "pi0389",
        "pi0880", "pi0881", "pi0882", "pi0883", "pi0887", "pi0888", "pi0889", "pi088a",
        "pi088b", "pi088c", "pi0890", "pi0891", "pi0892", "pi0893", "pi0894",
        "pi0895", "pi0896", "pi0897", "pi0898", "pi0899", "pi089a", "pi089b",
        "pi089c", "pi089d", "pi08a2", "pi08a4", "pi08a5", "pi08a6", "pi08a7", "pi08a8",
        "pi08a9", "pi08b0", "pi08b1", "pi08b2", "pi08b3", "pi08b4", "pi08b5",
        "pi08b6", "pi08b7", "pi08b8", "pi08b9", "pi08c1", "pi08c2", "pi08c3", "pi08c4",
        "pi08c5", "pi08c6", "pi08c7", "pi08c8", "pi08c9", "pi08cc", "pi08cd",
        "pi08d1", "pi08d2", "pi08d3", "pi08d4", "pi08d5", "pi08d6", "pi08d7",
        "pi08d8", "pi08d9", "pi08e1", "pi08e2", "pi08e3", "pi08e4", "pi08e5", "pi08e6",
        "pi08e7", "pi08e8", "pi08e9", "pi08f0", "pi08f1", "pi08f2", "pi08f3",
        "pi08f4", "pi08f6", "pi08f7", "pi10a2", "pi10b6", "pi10bb", "pi10c7",
        "pi10c8", "pi10c9", "pi10ca", "pi10d1", "pi10d2", "pi10d3", "pi10d4",
        "pi10d5", "pi10d6", "pi10d7", "pi10d8", "pi10d9", "pi10da",
        "pi10dc", "pi10dd", "ang", "angmsd", "beth", "bprime", "comp", "daleth",
        "ell", "empty", "gimel", "image", "inodot", "jnodot", "nexist", "oS",
        "planck", "real", "sbsol", "vprime", "weierp", "acy", "Acy", "bcy", "Bcy",
        "vcy", "Vcy", "gcy", "Gcy", "dcy", "Dcy", "iecy", "IEcy", "iocy", "IOcy",
        "zhcy", "ZHcy", "zcy", "Zcy", "icy", "Icy", "jcy", "Jcy", "kcy", "Kcy",
        "lcy", "Lcy", "mcy", "Mcy", "ncy", "Ncy", "ocy", "Ocy", "pcy", "Pcy", "rcy",
        "Rcy", "scy", "Scy", "tcy", "Tcy", "ucy", "Ucy", "fcy", "Fcy", "khcy",
        "KHcy", "tscy", "TScy", "chcy", "CHcy", "shcy", "SHcy", "shchcy", "SHCHcy",
        "hardcy", "HARDcy", "ycy", "Ycy", "softcy", "SOFTcy", "ecy", "Ecy", "yucy",
        "YUcy", "yacy", "YAcy", "numero", "djcy", "DJcy", "gjcy", "GJcy", "jukcy",
        "Jukcy", "dscy", "DScy", "iukcy", "Iukcy", "yicy", "YIcy", "jsercy",
        "Jsercy", "ljcy", "LJcy", "njcy", "NJcy", "tshcy", "TSHcy", "kjcy", "KJcy",
        "ubrcy", "Ubrcy", "dzcy", "DZcy",
        "aacgr", "Aacgr", "eacgr", "Eacgr", "eeacgr", "EEacgr", "idigr", "Idigr",
        "iacgr", "Iacgr", "idiagr", "oacgr", "Oacgr", "udigr", "Udigr", "uacgr",
        "Uacgr", "udiagr", "ohacgr", "OHacgr",
        "alpha", "beta", "gamma", "Gamma", "gammad", "delta", "Delta", "epsi",
        "epsiv", "epsis", "zeta", "eta", "thetas", "Theta", "thetav", "iota",
        "kappa", "kappav", "lambda", "Lambda", "mu", "nu", "xi", "Xi", "pi",
        "piv", "Pi", "rho", "rhov", "sigma", "Sigma", "sigmav", "tau", "upsi",
        "Upsi", "phis", "Phi", "phiv", "chi", "psi", "Psi", "omega", "Omega",
        "b.alpha", "b.beta", "b.gamma", "b.Gamma", "b.gammad", "b.delta",
        "b.Delta", "b.epsi", "b.epsiv", "b.epsis", "b.zeta", "b.eta",
        "b.thetas", "b.Theta", "b.thetav", "b.iota", "b.kappa", "b.kappav",
        "b.lambda", "b.Lambda", "b.mu", "b.nu", "b.xi", "b.Xi", "b.pi", "b.Pi",
        "b.piv", "b.rho", "b.rhov", "b.sigma", "b.Sigma", "b.sigmav", "b.tau",
        "b.upsi", "b.Upsi", "b.phis", "b.Phi", "b.phiv", "b.chi", "b.psi", "b.Psi",
        "b.omega", "b.Omega",
        "acute", "breve", "caron", "cedil", "circ", "dblac", "die", "dot", "grave",
        "macr", "ogon", "ring", "tilde", "uml", "aleph", "and", "ang90", "angsph",
        "ap", "becaus", "bottom", "cap", "cong", "conint", "cup", "equiv", "exist",
        "forall", "fnof", "ge", "iff", "infin", "int", "isin", "lang", "lArr", "le",
        "minus", "mnplus", "nabla", "ne", "ni", "or", "par", "part", "permil",
        "perp", "prime", "Prime", "prop", "radic", "rang", "rArr", "sim", "sime",
        "square", "sub", "sube", "sup", "supe", "there4", "Verbar",
        "angst", "bernou", "compfn", "Dot", "DotDot", "hamilt", "lagran", "lowast",
        "notin", "order", "phmmat", "tdot", "tprime", "wedgeq", "acutecmb", "brevecmb",
        "caroncmb", "cedilcmb", "circcmb", "diecmb", "gravecmb", "macrcmb",
        "ringcmb", "tildecmb",
        "kacute", "macute", "pacute", "wacute", "Gacute", "Kacute", "Macute", "Pacute",
        "Wacute",
        "acaron", "gcaron", "hcaron", "icaron", "jcaron", "kcaron", "ocaron", "ucaron",
        "Acaron", "Gcaron", "Hcaron", "Icaron", "Kcaron", "Ocaron", "Ucaron", "dcedil",
        "ecedil", "gcedil", "hcedil", "Dcedil", "Ecedil", "Hcedil", "zcirc", "Zcirc",
        "ngrave", "wgrave", "ygrave", "Ngrave", "Wgrave", "Ygrave", "gmacr", "Gmacr",
        "wring", "yring", "etilde", "ytilde", "Etilde", "Ytilde", "huml", "tuml",
        "wuml", "xuml", "Huml", "Wuml", "Xuml",
        "TLRzwnb", "ogoncmb", "Oogon", "oogon"
    };

    /**
     * Decimal strings read by index alongside ENTITIES and turned into Integer keys and values in
     * the static block. The array must have at least as many entries as ENTITIES, or the loop
     * throws ArrayIndexOutOfBoundsException while the class loads. Entries past that length are
     * never read. An entry that is not a decimal int throws NumberFormatException during
     * initialization, and the class then fails to load. The same number may appear under several
     * names, as "225" could for two different entries, and only the first such name is used in the
     * reverse map.
     */
    private static final String[] VALUES = {
        "225", "193", "226", "194", "224", "192",
        "229", "197", "227", "195", "228", "196", "230", "198", "231", "199",
        "240", "208", "233", "201", "234", "202", "232", "200", "235", "203",
        "237", "205", "238", "206", "236", "204", "239", "207", "241", "209",
        "243", "211", "244", "212", "242", "210", "248", "216", "245", "213",
        "246", "214", "223", "254", "222", "250", "218", "251", "219", "249",
        "217", "252", "220", "253", "221", "255", "8630", "8631", "8659",
        "8650", "8643", "8642", "8666", "8606", "8647", "8617", "8619", "8610",
        "8637", "8636", "8660", "8596", "8646", "8644", "8621", "8652", "8651",
        "8624", "8614", "8888", "8599", "8653", "8602", "8654", "8622", "8603",
        "8655", "8598", "8634", "8635", "8667", "8608", "8649", "8618", "8620",
        "8611", "8669", "8641", "8640", "8625", "8600", "8601", "8657", "8648",
        "8661", "8597", "8639", "8638", "8656", "8596", "8596", "8658", "259",
        "258", "257", "256", "261", "260", "263", "262", "269", "268", "265",
        "264", "267", "266", "271", "270", "273", "272", "283", "282", "279",
        "278", "275", "274", "281", "280", "501", "287", "286", "290", "285",
        "284", "289", "288", "293", "292", "295", "294", "304", "298", "299",
        "307", "306", "305", "303", "302", "297", "296", "309", "308", "311",
        "310", "312", "314", "313", "318", "317", "316", "315", "320", "319",
        "322", "321", "324", "323", "331", "330", "329", "328", "327", "326",
        "325", "337", "336", "332", "333", "339", "338", "341", "340", "345",
        "344", "343", "342", "347", "346", "353", "352", "351", "350", "349",
        "348", "357", "356", "355", "354", "359", "358", "365", "364", "369",
        "368", "363", "362", "371", "370", "367", "366", "361", "360", "373",
        "372", "375", "374", "376", "378", "377", "382", "381", "380", "379",
        "9472", "9474", "9492", "9496", "9488", "9484", "9500", "9524", "9508",
        "9516", "9532", "9566", "9576", "9569", "9573", "9578", "9552",
        "9553", "9562", "9565", "9559", "9556", "9568", "9577", "9571",
        "9574", "9580", "9567", "9575", "9570", "9572", "9579", "9560",
        "9564", "9557", "9555", "9561", "9563", "9558", "9554",
        "189", "189", "188", "190", "8539", "8540", "8541", "8542", "185",
        "178", "179", "43", "177", "60", "61", "62", "247", "215", "164", "163",
        "36", "162", "165", "35", "37", "38", "42", "64", "91", "92", "93",
        "123", "8213", "124", "125", "181", "8486", "176", "186", "170",
        "167", "182", "183", "8592", "8594", "8593", "8595", "169", "174",
        "8482", "166", "172", "65533", "33", "161", "34", "39", "40", "41",
        "44", "95", "45", "46", "47", "58", "59", "63", "191", "171", "187",
        "8216", "8217", "8220", "8221", "160", "173", "945", "913", "946",
        "914", "947", "915", "948", "916", "949", "917", "950", "918", "951",
        "919", "952", "920", "953", "921", "954", "922", "955", "923", "956",
        "924", "957", "925", "958", "926", "959", "927", "960", "928", "961",
        "929", "963", "931", "962", "964", "932", "965", "933", "966", "934",
        "967", "935", "968", "936", "969", "937", "8364", "276", "277", "300",
        "301", "334", "335", "562", "563", "8273", "59022", "59028", "59012",
        "59014", "9992", "57371", "9744", "61000", "59102", "9746", "9130",
        "58500", "9679", "58502", "58503", "58506", "10064", "596", "59313",
        "59301", "59300", "59302", "59304", "9745", "8452", "59004", "59075",
        "9410", "59073", "58009", "58005", "58001", "59021", "59011", "59101",
        "57378", "57370", "8960", "9826", "61002", "57376", "8725", "59303",
        "8228", "57345", "436", "1013", "57360", "57361", "57362", "57363",
        "57364", "57365", "57369", "9993", "57377", "59078", "58700", "58701",
        "58702", "58703", "58704", "58705", "58706", "57374", "10906",
        "10913", "57368", "57356", "9996", "9997", "9829", "8962", "59306",
        "8253", "59076", "785", "58720", "62001", "62000", "57381", "8249",
        "58006", "58002", "58010", "9127", "9128", "9129", "59010", "10914",
        "10006", "10905", "9756", "817", "805", "8977", "8333", "8317", "643",
        "57367", "57357", "58543", "57380", "8193", "8192", "8197", "10122",
        "10131", "10123", "10124", "10125", "10126", "10127", "10128",
        "10129", "10130", "57352", "57347", "8470", "59023", "59029", "59013",
        "59015", "8203", "9415", "57372", "9671", "58521", "9998", "8369",
        "59312", "57379", "57366", "59305", "8759", "58004", "10151", "58011",
        "8750", "9131", "9132", "9133", "59009", "59005", "9758", "9755",
        "8334", "8318", "58541", "601", "59026", "59027", "59025", "59024",
        "58730", "9986", "8480", "59072", "57373", "57353", "8766", "9671",
        "9724", "9632", "8250", "58536", "9734", "10017", "59016", "94", "34",
        "39", "61001", "1012", "57375", "59200", "59006", "9664", "9654", "126",
        "652", "58008", "58007", "58003", "8260", "62009", "62010", "62011",
        "8778", "8781", "8780", "8717", "8904", "8765", "8909", "8782",
        "8783", "8791", "8788", "8926", "8927", "8828", "8867", "8790",
        "8798", "8785", "8784", "8786", "8925", "8924", "8787", "8916",
        "8994", "8819", "8919", "8807", "8923", "8923", "8805", "8921",
        "8823", "8819", "8811", "8818", "8918", "8806", "8922", "8922",
        "8804", "8822", "8920", "8818", "8810", "8884", "8739", "8871", "8826",
        "8830", "8828", "8830", "8885", "8720", "8827", "8831", "8829",
        "8829", "8831", "8994", "65533", "8995", "8741", "8847", "8849",
        "8848", "8850", "8995", "8912", "8838", "8913", "8839", "8776",
        "8764", "8796", "8812", "8866", "8873", "8872", "8891", "8882",
        "8733", "8883", "8874", "8195", "8194", "8196", "8197", "8199",
        "8200", "8201", "8202", "8212", "8211", "8208", "9251", "8230",
        "8229", "8531", "8532", "8533", "8534", "8535", "8536", "8537",
        "8538", "8453", "9608", "9600", "9604", "9617", "9618", "9619", "9646",
        "9675", "9633", "9645", "9653", "9663", "8902", "8226", "9642",
        "9652", "9662", "9666", "9656", "9827", "9830", "9825", "9824",
        "10016", "8224", "8225", "10003", "10007", "9839", "9837", "9794",
        "9792", "9742", "8981", "8471", "8257", "8218", "8222", "64256",
        "64257", "65533", "64259", "64260", "64258", "8230", "8221", "8217",
        "8942", "8259", "9674", "10022", "9667", "9657", "9733", "9838", "8478",
        "10038", "8982", "8973", "8972", "8975", "8974", "8705", "8892", "8892",
        "8914", "8915", "8910", "8911", "8900", "8903", "8890", "8907",
        "8905", "8863", "8859", "8858", "8861", "8857", "8854", "8853",
        "8856", "8855", "8862", "8724", "8908", "8906", "8901", "8865",
        "8726", "8851", "8852", "8726", "8902", "8864", "8868", "8846",
        "8768", "9711", "9661", "9651", "8720", "8719", "8721", "8969",
        "8971", "65533", "8989", "8991", "8968", "8970", "65533", "8988",
        "8990", "65533", "8809", "8809", "8935", "8809", "65533", "8808",
        "8808", "8934", "8808", "8777", "8775", "8802", "8817", "8817",
        "8817", "8815", "8816", "8816", "8816", "8814", "8938", "8940",
        "8740", "8742", "8832", "8928", "8939", "8941", "8833", "8929",
        "8769", "8772", "65533", "8742", "8836", "8840", "8840", "8837",
        "8841", "8841", "8876", "8877", "8879", "8878", "8936", "65533",
        "8936", "8937", "65533", "8937", "8842", "8842", "8843", "8843",
        "8842", "65533", "8843", "8843", "8644", "58008", "58009", "8593",
        "8595", "8592", "8594", "10151", "58002", "58001", "9986", "58730",
        "8600", "8598", "58010", "58011", "8601", "9745", "10003", "8453",
        "9756", "9758", "59004", "59005", "169", "174", "9755", "9746", "58007",
        "58005", "58006", "58004", "9826", "59006", "59200", "8482", "9744",
        "9671", "9670", "9733", "9734", "9661", "9651", "58536", "9664",
        "9654", "58543", "58541", "9724", "9675", "9650", "9651", "9679",
        "9660", "9633", "9711", "8226", "9650", "9632", "8478", "57360",
        "57361", "57362", "57363", "57364", "57365", "8709", "8960",
        "57369", "57370", "58506", "171", "187", "10016", "59300", "59313",
        "59304", "59305", "163", "59306", "9679", "58003", "8599", "59301",
        "59302", "59303", "8630", "8631", "8853", "58521", "9711", "8857",
        "58500", "8317", "8333", "8318", "8334", "123", "125", "9131", "9132",
        "9133", "59009", "59010", "9128", "9129", "12296", "12297", "57366",
        "8800", "57352", "8766", "57353", "8776", "8747", "643", "60", "57367",
        "8758", "8759", "62", "57368", "8819", "8818", "10914", "10913",
        "8743", "8744", "57371", "57372", "57347", "8782", "8734", "8733",
        "8736", "8730", "8756", "8757", "57345", "8801", "8773", "8771", "8764",
        "57356", "57357", "8805", "8804", "8806", "8807", "10906", "10905",
        "9130", "9127", "57373", "57374", "8260", "59021", "8243", "8242",
        "215", "57375", "247", "57376", "61", "57377", "176", "57378",
        "9837", "8994", "8725", "59011", "43", "57379", "8722", "57380",
        "8273", "177", "8470", "8977", "10122", "10123", "10124", "10125",
        "10126", "10127", "10128", "10129", "10130", "10131", "58702",
        "58703", "58700", "58701", "58704", "58706", "58705", "198", "338",
        "230", "339", "59022", "59023", "601", "652", "331", "436", "596",
        "240", "953", "949", "59012", "59013", "59014", "59015", "59028",
        "59029", "59024", "59025", "59026", "59027", "59016", "9653", "913",
        "914", "915", "916", "917", "918", "919", "920", "1012", "921",
        "922", "923", "924", "925", "926", "927", "928", "929", "931", "932",
        "933", "934", "935", "936", "937", "945", "946", "947", "948",
        "1013", "950", "951", "952", "953", "954", "955", "956", "957",
        "958", "959", "960", "961", "963", "962", "964", "965", "981", "967",
        "968", "969", "977", "62009", "62001", "61000", "62010", "61001",
        "61002", "62011", "9992", "9993", "9996", "9997", "9998", "10006",
        "10007", "10064", "10017", "2665", "9824", "9827", "8736", "8737",
        "8502", "8245", "8705", "8504", "8467", "8709", "8503", "8465", "305",
        "65533", "8708", "9416", "295", "8476", "65128", "8242", "8472",
        "1072", "1040", "1073", "1041", "1074", "1042", "1075", "1043",
        "1076", "1044", "1077", "1045", "1105", "1025", "1078", "1046",
        "1079", "1047", "1080", "1048", "1081", "1049", "1082", "1050", "1083",
        "1051", "1084", "1052", "1085", "1053", "1086", "1054", "1087",
        "1055", "1088", "1056", "1089", "1057", "1090", "1058", "1091",
        "1059", "1092", "1060", "1093", "1061", "1094", "1062", "1095",
        "1063", "1096", "1064", "1097", "1065", "1098", "1066", "1099", "1067",
        "1100", "1068", "1101", "1069", "1102", "1070", "1103", "1071", "8470",
        "1106", "1026", "1107", "1027", "1108", "1028", "1109", "1029",
        "1110", "1030", "1111", "1031", "1112", "1032", "1113", "1033",
        "1114", "1034", "1115", "1035", "1116", "1036", "1118", "1038",
        "1119", "1039", "940", "902", "941", "904", "942", "905", "970",
        "938", "943", "906", "912", "972", "908", "971", "939", "973", "910",
        "944", "974", "911", "945", "946", "947", "915", "988", "948", "916",
        "949", "603", "949", "950", "951", "952", "920", "977", "953", "954",
        "1008", "955", "923", "956", "957", "958", "926", "960", "982", "928",
        "961", "1009", "963", "931", "962", "964", "965", "978", "966", "934",
        "981", "967", "968", "936", "969", "937", "945", "946", "947", "915",
        "988", "948", "916", "949", "603", "949", "950", "951", "952", "920",
        "977", "953", "954", "1008", "955", "923", "956", "957", "958", "926",
        "960", "928", "982", "961", "1009", "963", "931", "962", "964", "965",
        "978", "966", "934", "981", "967", "968", "936", "969", "937", "180",
        "728", "711", "184", "710", "733", "168", "729", "96", "175", "808",
        "730", "732", "168", "8501", "8743", "8735", "8738", "8776", "8757",
        "8869", "8745", "8773", "8750", "8746", "8801", "8707", "8704", "402",
        "8805", "8660", "8734", "8747", "8712", "12296", "8656", "8804", "8722",
        "8723", "8711", "8800", "8715", "8744", "8741", "8706", "8240", "8869",
        "8242", "8243", "8733", "8730", "12297", "8658", "8764", "8771", "9633",
        "8834", "8838", "8835", "8839", "8756", "8214", "8491", "8492", "8728", "168",
        "8412", "8459", "8466", "8727", "8713", "8500", "8499", "8411", "8244", "8793",
        "769", "774", "780", "807", "770", "776", "768", "772", "778", "771",
        "7729", "7743", "7765", "7811", "500", "7728", "7742", "7764", "7810", "462",
        "487", "543", "464", "496", "489", "466", "468", "461", "486", "542",
        "463", "488", "465", "467", "7697", "553", "291", "7721", "7696", "552",
        "7720", "7825", "7824", "505", "7809", "7923", "504", "7808", "7922", "7713",
        "7712", "7832", "7833", "7869", "7929", "7868", "7928", "7719", "7831", "7813",
        "7821", "7718", "7812", "7820", "8205", "808", "490", "491",
    };

    // A map of entity name to the equivalent int values they represent.
    private static Map entityToValue = new HashMap();

    // A map of int values to their corresponding entity names.
    private static Map valueToEntity = new HashMap();


    /**
     * One Mapper instance kept for the life of the class and used only by convertValueToEntity.
     * convertValues and convertEntities create a new mapper on each call instead.
     */
    private final static Mapper VALUE_TO_ENTITY_MAPPER = new SimpleMapper();

    // The first entity listed for a value is the one used for reverse lookups.
    static {
        // The loop is bounded by ENTITIES.length and reads VALUES with the same index. This keeps
        // the two arrays aligned and is why VALUES must be at least as long.
        for (int i = 0; i < ENTITIES.length; i++) {
            // Boxed once here as the key for the reverse map. On the first pass this is 225,
            // parsed from VALUES[0].
            final Integer KEY = new Integer(VALUES[i]);
            // put replaces any earlier entry for the same name, so a duplicated name ends up with
            // the number from its last position in the arrays.
            entityToValue.put(ENTITIES[i], new Integer(VALUES[i]));
            // Example: "aacute" at index 0 registers 225 first, so any later name whose value is
            // also "225" would leave 225 mapping back to "aacute".
            if (!valueToEntity.containsKey(KEY)) {
                valueToEntity.put(KEY, ENTITIES[i]);
            }
        }
        // Both maps are wrapped only after the loop has filled them, because any put on the
        // wrapped view throws UnsupportedOperationException. From here on, the maps are read-only
        // for every method in the class.
        entityToValue = Collections.unmodifiableMap(entityToValue);
        valueToEntity = Collections.unmodifiableMap(valueToEntity);
    }

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------

    /**
     * Not instantiable.
     */
    private EntityMapper() {}

    //------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------

    /**
     * Converts the entities in the input string to numerical references
     * using an <code>ImageMapper</code>.
     *
     * @param  in_entity The string whose entities are converted to their
     *                       numerical references.
     * @return               The string with its entities converted.
     * @throws NullPointerException if the argument is <b>null</b>
     */
    public static String convertEntities(final String in_entity) {
        // Gives each call its own new ImageMapper, then takes the same path as the two-argument
        // overload.
        return convertEntities(in_entity, new ImageMapper());
    }


    /**
     * Converts the entities in the input string to numerical references. The
     * mapper supplies the replacement for each matched entity name, looked up
     * against the entity-to-value map.
     *
     * @param  in_entity The string whose entities are converted to their
     *                       numerical references.
     * @param  in_mapper The mapper used to convert each matched entity name.
     * @return               The string with its entities converted.
     * @throws NullPointerException if the argument is <b>null</b>
     */
    public static String convertEntities(final String in_entity, final Mapper in_mapper) {
        // Group 1 is the prefix, either "&" or the two characters "$#". Group 2 is the name plus
        // its closing ";". The name needs at least one letter, digit, underscore or dot. Numeric
        // references such as "&#225;" never match, because "#" is not in the name class after "&".
        // The pattern is compiled again on every call.
        final Pattern p = Pattern.compile("(&|\\$#)([a-zA-Z0-9_\\.]+;)");
        final Matcher m = p.matcher(in_entity);
        // appendReplacement and appendTail write into this buffer. It collects the untouched text
        // between matches together with each replacement.
        final StringBuffer buffer = new StringBuffer();
        // Each find resumes after the previous match, so matches never overlap. Text without a ";"
        // after the name, such as "&amp" alone, is not matched and passes through unchanged.
        while(m.find()) {
            final String match = m.group();
            // The substring drops the prefix and the trailing ";", giving the bare name. For
            // "&aacute;", group 1 has length 1, so characters 1 to 7 give "aacute". For
            // "$#b.alpha;", group 1 has length 2 and the result is "b.alpha". The mapper's string
            // is used as a Matcher replacement, where "$" and "\" carry group-reference and escape
            // meaning.
            m.appendReplacement(buffer, in_mapper.convertNameToNumber(match.substring(m.group(1).length(), match.length() - 1), entityToValue));
        }
        // Copies the text after the last match. When nothing matched, the result is the whole
        // input unchanged.
        m.appendTail(buffer);
        return(buffer.toString());
    }


    /**
     * Converts the supplied int value to the HTML entity that it has been
     * mapped to, using a <code>SimpleMapper</code>.
     *
     * @param  in_value The int value to map to an entity.
     * @return          The entity that the supplied argument has been mapped
     *                      to.
     */
    public static String convertValueToEntity(final int in_value) {
        // The int is passed straight to the shared mapper with the reverse map. That map holds one
        // name per number, the first one listed in ENTITIES, so a value shared by several names
        // can only lead back to that first name.
        return(VALUE_TO_ENTITY_MAPPER.convertNumberToName(in_value, valueToEntity));
    }


    /**
     * Converts the numerical references to entities within the input string
     * using a <code>SimpleMapper</code>.
     *
     * @param  in_value The string whose numerical references are converted.
     * @return              The string with its references converted.
     * @throws NullPointerException if the argument is <b>null</b>
     */
    public static String convertValues(final String in_value) {
        // A new SimpleMapper is created per call, unlike convertValueToEntity, which reuses
        // VALUE_TO_ENTITY_MAPPER.
        return(convertValues(in_value, new SimpleMapper()));
    }


    /**
     * Converts the numerical references to entities within the input string.
     * The mapper supplies the replacement for each matched reference. If the
     * returned value is composed of just a single character, that character
     * is a dollar sign ("$") or backslash ("&#092;"), the character is
     * prefixed by a backslash ("&#092;") to prevent an
     * <code>IllegalArgumentException</code> from being thrown because the
     * <code>Matcher</code> imposes special semantics on these two characters.
     *
     * @param  in_value  The string whose numerical references are converted.
     * @param  in_mapper The mapper used to convert each matched reference.
     * @return The string with its references converted.
     * @throws NullPointerException if the argument is <b>null</b>
     */
    public static String convertValues(final String in_value, final Mapper in_mapper) {
        // Matches only decimal references: "&#", one or more ASCII digits, then ";". Hexadecimal
        // forms such as "&#xE1;" and references without the closing ";" are not matched and stay
        // as they are.
        final Pattern p = Pattern.compile("&#[0-9]+;");
        final Matcher m = p.matcher(in_value);
        // Collects the output for appendReplacement and appendTail, the same way as in
        // convertEntities.
        final StringBuffer buffer = new StringBuffer();
        while(m.find()) {
            final String match = m.group();
            final int number;
            try {
                // Characters 2 up to the final ";" are the digits. "&#225;" yields "225", which
                // parses to 225. Leading zeros are accepted, so "&#0225;" also gives 225.
                number = Integer.parseInt(match.substring(2, match.length() - 1));
            } catch (NumberFormatException e) {
                // Because appendReplacement is skipped, the match's original text stays in the
                // input. The next appendReplacement or the final appendTail then copies it out
                // verbatim.
                continue; // past the int range: the reference is left unchanged
            }
            // The number and the reverse map go to the mapper, and the string it returns replaces
            // the whole "&#...;" match.
            String str = in_mapper.convertNumberToName(number, valueToEntity);
            // The literal "$\\" is the two characters "$" and "\". The guard catches only a
            // one-character result equal to either of them. For example, a result of "$" becomes
            // "\$", which appendReplacement writes out as a plain "$".
            if (str.length() == 1 && "$\\".indexOf(str.charAt(0)) >= 0) {
                str = "\\" + str;
            }
            // Writes the text since the previous match followed by the replacement. This also
            // flushes any earlier matches skipped for overflow.
            m.appendReplacement(buffer, str);
        }
        // Adds the remainder after the last processed match. With no matches at all, the output
        // equals the input.
        m.appendTail(buffer);
        return(buffer.toString());
    }

    //------------------------------------------------------------------------
    // Utilities
    //------------------------------------------------------------------------

    /**
     * Prints the sorted list of entities and their values to standard output.
     *
     * @param  args The command line arguments to the class.
     */
    public static void main(String args[]) {
        // The array is sized from the map's entry count. This stays fixed because the map was made
        // unmodifiable at class load.
        String[] names = new String[entityToValue.size()];
        // Copies every entity name into the presized array. A name listed twice in ENTITIES
        // appears only once here, because it is a single map key.
        entityToValue.keySet().toArray(names);
        // Sorts by String.compareTo, which compares character values. The order is case-sensitive:
        // digits and "." come before uppercase letters, and uppercase comes before lowercase, so
        // "Aacute" sorts ahead of "aacute".
        Arrays.sort(names, new Comparator() {
            public int compare(Object in_1, Object in_2) {
                return(((Comparable) in_1).compareTo(in_2));
            }
        });
        // Prints one line per distinct name in sorted order. Command-line arguments are ignored.
        for (int i = 0; i < names.length; i++) {
            // Each line has the form "name[aacute] --> 225": the name, then the Integer it maps to
            // in entityToValue.
            System.out.println(new StringBuffer()
                .append("name[")
                .append(names[i])
                .append("] --> ")
                .append(entityToValue.get(names[i]))
                .toString());
        }
    }
}
