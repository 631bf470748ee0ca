package me.fentedor.Values;

public class Values {
	
	public static final char ColorChar = '&';
	/**
	 * Speeds equal to this are removed from the data file, not stored.
	 */
	public static final float DefaultSpeed = 0.1F;
	public static final String Fly = "Fly";
	
	public static final String DataPath = "data";
	public static final String FileTyp = ".data";
	// The plugin's id on bStats.org; it must be entered there.
	public static final int BStatsId = 0;

	
}
