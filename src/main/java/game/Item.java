/*
 * Loads one equipment part's tables from the resource equip_data/part_ followed by the part id,
 * reading string, byte, short and int arrays in a fixed sequence. It then builds remap, either as
 * an identity table or as a copy of a given order. The four getters turn an entry index and a
 * level into a base value plus level times a step, each from its own pair of short tables.
 */
package game;

public final class Item extends Actor
{
    public static int[] colors = {16646122, 6674541, 4044011, 11689977, 16359727};
    public String[] names;
    private String[] labels;
    public byte[] images;
    public byte[] masks;
    public byte[] palettes;
    private byte[] partFlags;
    private short[] baseAttack;
    private short[] baseDefense;
    private short[] baseSpeed;
    private short[] baseMagic;
    private short[] attackStep;
    private short[] defenseStep;
    private short[] speedStep;
    private short[] magicStep;
    public int[] ids;
    public byte[] remap;
        
    public Item(int partId, byte[] order)
    {
        this.kind = partId;
        byte[] buffer = new byte[1000];
        // A one-element array handed to every read below, so they share one position in the
        // buffer. The reads consume the buffer in this exact order, and reordering them would
        // misread every later array.
        int[] offset = {0};
        GameUtil.loadResource(buffer, new StringBuffer().append("equip_data/part_").append(this.kind).toString(), 0);
        this.names = GameUtil.readStringArray(buffer, this.names, offset);
        this.labels = GameUtil.readStringArray(buffer, this.labels, offset);
        this.images = GameUtil.readByteArray(buffer, this.images, offset);
        this.masks = GameUtil.readByteArray(buffer, this.masks, offset);
        this.palettes = GameUtil.readByteArray(buffer, this.palettes, offset);
        this.partFlags = GameUtil.readByteArray(buffer, this.partFlags, offset);
        this.baseAttack = GameUtil.readShortArray(buffer, this.baseAttack, offset);
        this.baseDefense = GameUtil.readShortArray(buffer, this.baseDefense, offset);
        this.baseSpeed = GameUtil.readShortArray(buffer, this.baseSpeed, offset);
        this.baseMagic = GameUtil.readShortArray(buffer, this.baseMagic, offset);
        this.attackStep = GameUtil.readShortArray(buffer, this.attackStep, offset);
        this.defenseStep = GameUtil.readShortArray(buffer, this.defenseStep, offset);
        this.speedStep = GameUtil.readShortArray(buffer, this.speedStep, offset);
        this.magicStep = GameUtil.readShortArray(buffer, this.magicStep, offset);
        this.ids = GameUtil.readIntArray(buffer, this.ids, offset);
        if(order == null)
        {
            // Identity mapping when no order is given
            this.remap = new byte[this.images.length];
            for(int i = 0; i < this.remap.length; ++i)
            {
                this.remap[i] = (byte)i;
            }
            return;
        }
        // A given order is copied rather than kept, so later changes to the caller's array do not
        // reach remap. Its length need not equal images.length.
        this.remap = new byte[order.length];
        System.arraycopy(order, 0, this.remap, 0, order.length);
    }
    
    public final int getAttack(int index, int level)
    {
        // The short values are widened to int before the multiply. Example: base 10, step 3 and
        // level 4 give 10 + 4 * 3 = 22, while level 0 returns the base alone.
        return this.baseAttack[index] + level * this.attackStep[index];
    }
    
    public final int getDefense(int index, int level)
    {
        return this.baseDefense[index] + level * this.defenseStep[index];
    }
    
    public final int getSpeed(int index, int level)
    {
        return this.baseSpeed[index] + level * this.speedStep[index];
    }
    
    public final int getMagic(int index, int level)
    {
        return this.baseMagic[index] + level * this.magicStep[index];
    }
}
