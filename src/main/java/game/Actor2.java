/*
 * Holds one entry with text, level bounds, a price and requirement arrays, and tracks progress in
 * currentCounts against requiredCounts. load copies the caller's arrays and clears the progress.
 * reset clears only the text, minLevel and complete.
 */
package game;

public final class Actor2 {

    public String name;
    public String description;
    public byte targetType;
    public byte rarity;
    public byte minLevel;
    public byte maxLevel;
    public byte taskType;
    public byte category;
    public int price;
    public int[] requirements;
    public int[] requiredCounts;
    public int[] currentCounts;
    public boolean complete;
    public byte grade;

    public Actor2() {
	this.requirements = new int[2];
	this.requiredCounts = new int[5];
	this.currentCounts = new int[5];
	this.complete = false;
	// A minLevel of -1 is what both the constructor and reset leave behind.
	this.minLevel = -1;
	this.name = "";
	this.description = "";
	this.complete = false; 
    }

    public final void reset() {
	this.minLevel = -1;
	this.name = "";
	this.description = "";
	this.complete = false;
    }

    public final void load(
	String name, String description, byte targetType, byte rarity,
	byte minLevel, byte maxLevel, byte taskType, byte category, byte grade,
	int price, int[] requirements, int[] requiredCounts) {

	this.name = name;
	this.description = description;

	this.targetType = targetType;
	this.rarity = rarity;
	this.minLevel = minLevel;
	this.maxLevel = maxLevel;
	this.taskType = taskType;
	this.category = category;
	this.price = price;
	this.requirements = new int[requirements.length];
	for (int i = 0; i < requirements.length; ++i) {
	    this.requirements[i] = requirements[i];
	}
	this.requiredCounts = new int[requiredCounts.length];
	for (int i = 0; i < requiredCounts.length; ++i) {
	    this.requiredCounts[i] = requiredCounts[i];
	}
	this.currentCounts = new int[requiredCounts.length];
	this.complete = false;
	this.grade = grade;
    }

    public final boolean isComplete() {
	boolean result = true;
	// The counts must match exactly, so a count that goes over still fails, and an empty
	// requiredCounts returns true. The complete field is not updated here.
	for (int i = 0; i < this.requiredCounts.length; i++) {
	    if (this.requiredCounts[i] != this.currentCounts[i]) {
		result = false;
		break;
	    }
	}
	return result;
    }
}
