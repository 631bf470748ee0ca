package me.fentedor.Management;

import java.util.concurrent.Callable;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.Plugin;

import me.fentedor.Values.Values;

/**
 * bStats metrics for the plugin. The jar carries bStats relocated to me.fentedor.bstats.
 */
public class BStatsManagement extends Metrics {
	
	public BStatsManagement(Plugin P) {
		super(P, Values.BStatsId);
	}
	
	public static class SimplePie extends org.bstats.charts.SimplePie {
		
		public SimplePie(String Id, Callable<String> C) {
			super(Id, C);
		}
	}
}
