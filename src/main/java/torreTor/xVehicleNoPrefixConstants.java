package torreTor;

/**
 * Lookup tables for prefix checking. Entries must be upper case with no padding, because
 * PrefixValidator compares trimmed upper-case strings.
 */
public class xVehicleNoPrefixConstants 
{
	//list of vehicle nos with only one character 
	public static final String[] onePrefixStrArray = 	{"E", "F", "G", "Q", "S", "W", "X", "Y"};
	
	//list of vehicle nos with two characters
	public static final String[] twoPrefixStrArray = 	{"QA", "QB", "QC", "QX", "QY", "QE", "QS", "PA", "PB", "PC", "PH", "PZ", "RD", "RU", "TP", "TR", "WA", "WB", "WC", "XA", "XB", "XC", "XD", "XE", "XF", "XG", "XH", "XJ", "XK", "XL", "XM", "XN", "XP", "XQ", "XR", "XS", "XT", "XU", "XV", "XW", "XX", "XY", "XZ" };
	
	//list of vehicle nos with specific combinations of characters
	public static final String[] specificPrefixStrArray = 	{"CSS", "SAG", "SPF", "SCC", "SCD", "STC", "STE", "SBS", "SHA", "SHB", "SHC", "SHD", "SHF", "SHG", "TIB", "SMB", "ROV", "LTA", "TR", "CB", "CC", "CT", "DC", "PU"};
	
	//list of vehicle nos with series
	public static final String[] prefixSeriesStrArray =	{"A", "E", "F", "G", "P", "S", "W", "Y", "PB", "PZ", "QE", "QS", "SB", "QB", "SC", "QC", "SZ", "TR", "SD", "QD", "SF", "QF", "FB", "GB", "SG", "QG", "SJ", "QJ", "SK", "SL", "SM", "QK", "SN"};
		
	//list of vehicle nos with series range
	public static final String[] prefixSeriesRangeStrArray =	{"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	
	//list of invalid vehicles nos
	public static final String[] prefixInvalidStrArray =	{"SCB", "SCS", "SCT", "QCB", "QCC", "QCD", "QCS", "QCT", 
															"SA", "QSA", "QSH", "QSJ", "QSZ", 
															"SDC", "QDC", 
															"SFI", "SFO", "QFI", "QFO", 
															"FBI", "FBO", "GBI", "GBO", 
															"SGI", "SGO", "QGI", "QGO", "PI", "PO", "PBI", "PBO", "PZI", "PZO", "WI", "WO",
															"SJO", "SJI", "QJO", "QJI", 
															"SKI", "SKO", "SKY", "SLI", "SLO", 
															"SMI", "SMO", "QKI", "QKO", 
															"SNO", "SNI"};
}
