/*
 * Configures a boss actor from a kind and a level. init picks a drawing offset and bounds by kind,
 * then reads three values per kind from kindStats. It grows the first two by 5/4 per level
 * through scaleByPower, passes them with the third to setStats, and seeds the inherited flags
 * array.
 */
package game;

public final class Boss extends Actor
{
    /**
     * Three entries per kind, read at kind * 3 + 0, + 1 and + 2, so kind must be 0, 1 or 2.
     */
    private int[] kindStats = {45000, 200, 0, 150000, 300, 100, 350000, 500, 1000};
    int hurtTimer;
    
    public Boss()
    {
        hurtTimer = 0;
    }
    
    public final void init(int kind, int x, int y, int reserved, int level)
    {
        this.flags = new int[30];
        this.flags[28] = -1;
        this.pathBuffer = new int[5];
        int drawOffset = 100;
        if(kind == 2)
        {
            drawOffset = 30;
        }
        this.kind = kind;
        this.initActor(x, y, 0, 0, 1, drawOffset, 24, 6, 1);
        if(kind == 2)
        {
            this.setBounds(60, 100, 60, 100);
        } else
	{
            this.setBounds(200, 230, 200, 230);
        }
        if(level > 100)
        {
            level = 100;
        }
        // Level is capped at 100 first. The scaling runs in long, and both scaled values are
        // clamped to 2000000000; hp fills both of the first two setStats slots. Example: kind 0
        // at level 0 gives 45000 * 5 / 4 = 56250, and level 1 gives 5 * 56250 / 4 = 70312.
        long hp = this.scaleByPower(this.kindStats[kind * 3 + 0], 5, 4, level);
        if(hp > 2000000000)
        {
            hp = 2000000000;
        }
        this.setStats((int)hp, (int)hp, 0, 0, (int)Math.min(this.scaleByPower(this.kindStats[kind * 3 + 1], 5, 4, level), 2000000000), this.kindStats[kind * 3 + 2]);
        this.flags[15] = 0;
        this.flags[5] = 0;
        this.flags[16] = 0;
        this.flags[17] = 3;
        this.flags[9] = 0;
        this.flags[24] = 4;
    }
    
    // Multiplies baseValue by multiplier / divisor, power + 1 times, rounding down at each step.
    private long scaleByPower(long baseValue, int multiplier, int divisor, int power)
    {
        return power > 0 ? multiplier * this.scaleByPower(baseValue, multiplier, divisor, power - 1) / divisor : baseValue * multiplier / divisor;
    }
}
