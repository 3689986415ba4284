/*
 * A hero actor. setup places it with a direction-based frame and fixed bounds. The four compute
 * methods each add per-slot item bonuses, taken from Item's level-scaled tables, to a base stat
 * held in an inherited field, and store the total for the matching getter. Speed is scaled by
 * 21/20 whenever it is returned, and the attack and guard poses switch the sprite size according
 * to spriteSet.
 */
package game;

public class Hero extends Actor
{
    public byte rank;
    public int maxHp;
    public int level;
    public int spriteSet;
    public int pose;
    public int targetIndex;
    public int stun;
    private int attackTotal;
    private int defenseTotal;
    private int speedTotal;
    private int magicTotal;
    /**
     * setup reads entries 24 to 31 of this table, indexed by direction plus 24.
     */
    public static short[] frameIndices = new short[]{
				8, 9, 10, 11, 12, 13, 14, 15, 4, 5, 6, 7, 24, 25,
				26, 27, 16, 17, 18, 19, 0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 22, 23};
    public static short[] frameOffsets = new short[]{
				-2, -2, 4, 5, -2, -2, 4, 5, -2, -2, 6, 7, -2, -2, 2, 3,
				-2, -2, 4, 5, -2, -2, 14, 15, -2, -2, 2, 3, -2, -2, 4, 5};

    public Hero()
    {
        this.spriteSet = 1;
        this.pose = 0;
        this.attackTotal = 0;
        this.defenseTotal = 0;
        this.speedTotal = 0;
        this.magicTotal = 0;
        this.targetIndex = -1;
    }
    
    public final void setup(int x, int y, int direction, int stepSize)
    {
        this.flags = new int[30];
        this.flags[28] = -1;
        this.pathBuffer = new int[5];
        // The default is 12. GameState.mode 1 gives 0, and a stepSize of 0 gives 24, which
        // overrides the mode.
        byte drawOffset = 12;
        if(GameState.mode == 1)
	{
            drawOffset = 0;
        }
        if(stepSize == 0)
	{
            drawOffset = 24;
        }
        this.initActor(x, y, 0, 0, direction, drawOffset, 24, frameIndices[direction + 24], 1);
        this.setBounds(24, 24, 24, 48);
        this.stepSize = stepSize;
        this.flags[15] = 0;
        this.flags[5] = 0;
        this.flags[16] = 0;
        this.flags[17] = 10;
        this.targetIndex = -1;
        this.pose = 0;
    }
    
    public final int computeAttack(Item[] items, int[] equipped, int[] levels, int reserved)
    {
        // The base comes from the inherited frameOffsetY, and each filled slot adds its item's
        // bonus. A -1 in equipped marks an empty slot. equipped and levels are read by the same
        // slot index, so both need at least items.length entries.
        int total = this.frameOffsetY;
        for(int slot = 0; slot < items.length; ++slot)
	{
            if(equipped[slot] != -1)
	    {
                total += items[slot].getAttack(equipped[slot], levels[slot]);
            }
        }
        this.attackTotal = total;
        return total;
    }
    
    public final int computeDefense(Item[] items, int[] equipped, int[] levels, int reserved)
    {
        int total = this.frameHeight;
        for(int slot = 0; slot < items.length; ++slot)
	{
            if(equipped[slot] != -1)
	    {
                total += items[slot].getDefense(equipped[slot], levels[slot]);
            }
        }
        this.defenseTotal = total;
        return total;
    }
    
    public final int computeSpeed(Item[] items, int[] equipped, int[] levels, int reserved)
    {
        int total = this.clipX;
        // Only the first three slots contribute
        for(int slot = 0; slot < items.length; ++slot)
	{
            if(slot < 3 && equipped[slot] != -1)
	    {
                total += items[slot].getSpeed(equipped[slot], levels[slot]);
            }
        }
        // The raw total is stored and the scaled one returned. getSpeedTotal scales the stored
        // value the same way, so both report the same number. Example: 100 becomes 2100 / 20 =
        // 105, while 19 becomes 399 / 20 = 19, because the division rounds down.
        this.speedTotal = total;
	total = total * 21;
	total /= 20;
        return total;
    }
    
    public final int computeMagic(Item[] items, int[] equipped, int[] levels, int reserved)
    {
        int total = this.clipY;
        for(int slot = 0; slot < items.length; ++slot)
	{
            if(equipped[slot] != -1)
	    {
                total += items[slot].getMagic(equipped[slot], levels[slot]);
            }
        }
        this.magicTotal = total;
        return total;
    }
    
    public final int getAttackTotal()
    {
        return this.attackTotal;
    }
    
    public final int getDefenseTotal()
    {
        return this.defenseTotal;
    }
    
    public final int getSpeedTotal()
    {
	int total = this.speedTotal;
	total *= 21;
	total /= 20;
        return total;
    }
    
    public final int getMagicTotal()
    {
        return this.magicTotal;
    }
    
    public final int getMaxHealth()
    {
        return this.maxHp;
    }
    
    /**
     * The armour bar's full value is the magic total of the equipped parts.
     */
    public final int getMaxArmor()
    {
        return this.magicTotal;
    }
    
    /**
     * The attack pose sets stepSize to 18 for spriteSet 1 and 15 otherwise, against 12 and 10 in
     * the guard pose. pose records which of the two was set last.
     */
    public final void setAttackPose()
    {
        if(this.spriteSet == 1)
	{
            this.stepSize = 18;
        }
	else
	{
            this.stepSize = 15;
        }
        this.pose = 1;
    }
    
    public final void setGuardPose()
    {
        if(this.spriteSet == 1)
	{
            this.stepSize = 12;
        } 
	else
	{
            this.stepSize = 10;
        }
        this.pose = 0;
    }
}
