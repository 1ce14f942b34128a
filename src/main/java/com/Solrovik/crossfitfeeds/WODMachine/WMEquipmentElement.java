package com.Solrovik.crossfitfeeds.WODMachine;

/**
 * A piece of gym equipment the user ticks on or off for the WOD machine.
 */
public class WMEquipmentElement {

	private int id;
	private String elementName;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
