/*
 * Keeps per-player flight state in a YAML file under plugins/GFly: a list of UUIDs with flight
 * enabled, plus an optional speed per UUID. The file is loaded once into a shared static config,
 * and each setter writes it all back at once.
 */
package me.fentedor.Management;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import me.fentedor.Values.Values;

public class FlyManagement {
	
	public static File FlyData = new File("plugins/GFly", Values.DataPath + "/" + Values.Fly + Values.FileTyp);
	public static FileConfiguration FlyD = YamlConfiguration.loadConfiguration(FlyData);
	
	public static void setFly(Player P, boolean Fly) {
		List<String> TL = FlyD.getStringList("Fly");
		
		if(Fly) {
			// This check keeps each UUID in the list at most once.
			if(!TL.contains(P.getUniqueId().toString())) {
				TL.add(P.getUniqueId().toString());
			}
		}else {
			TL.remove(P.getUniqueId().toString());
		}
		
		FlyD.set("Fly", TL);
		saveFlyFile();
	}
	
	public static boolean getFly(Player P) { 
		return FlyD.getStringList("Fly").contains(P.getUniqueId().toString());
	}

	public static void setFlySpeed(Player P, float Speed) {
		// Setting null removes the key, so the default speed leaves no entry and hasFlySpeed
		// returns false.
		FlyD.set("FlySpeed." + P.getUniqueId().toString(), Speed == Values.DefaultSpeed ? null : Speed);
		saveFlyFile();
	}
	
	public static boolean hasFlySpeed(Player P) {
		return FlyD.getString("FlySpeed." + P.getUniqueId().toString()) != null;
	}
	
	public static float getFlySpeed(Player P) {
		return (float) (hasFlySpeed(P) ? FlyD.getDouble("FlySpeed." + P.getUniqueId().toString()) : Values.DefaultSpeed);
	}
	
	
	private static void saveFlyFile() {
		try {
			FlyD.save(FlyData);
		}catch (IOException e) {}
	}
}
