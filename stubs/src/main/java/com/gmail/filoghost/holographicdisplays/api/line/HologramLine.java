// Stand-in: HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api.line;

public interface HologramLine {
}
