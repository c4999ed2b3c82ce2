// Stand-in: HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api.line;

public interface TextLine extends HologramLine {

	String getText();

}
