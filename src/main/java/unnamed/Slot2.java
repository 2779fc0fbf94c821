/*
 * Holds a slot's id, kind and level, plus a variant picked at random when the slot is built.
 */
package unnamed;

public class Slot2
{
  short slotId;
  byte slotKind;
  byte slotLevel;
  byte slotVariant;
  
  Slot2(short id, byte kind, byte level)
  {
    this.slotId = id;
    this.slotKind = kind;
    this.slotLevel = level;
    this.slotVariant = ((byte)MathUtil.randomInt(0, 6));
  }
}
