// Stand-in for the Bukkit server and its API: colour codes.
package org.bukkit;

public final class ChatColor {

    /**
     * The given char before a colour or format code becomes the section sign.
     */
    public static String translateAlternateColorCodes(char c, String s) {
        char[] b = s.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == c && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
                b[i] = '\u00A7';
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
