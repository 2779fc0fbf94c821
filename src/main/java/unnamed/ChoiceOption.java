/*
 * Plain record of one choice: its text, its image and whether it is selected.
 */
package unnamed;

public class ChoiceOption {

	public String text;

	public Image image;

	public boolean selected;

	public ChoiceOption(String text, Image image, boolean selected) {
		super();
		this.text = text;
		this.image = image;
		this.selected = selected;
	}

}
