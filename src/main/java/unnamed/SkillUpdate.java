/*
 * Reads one skill record from a stream in fixed field order. The icon base byte is stored offset
 * by 400, so a byte of 5 gives 405. skillFlags is read last, and skillExp always starts at 0. A
 * short stream makes the constructor throw IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

class SkillUpdate
{
  int skillId;
  byte skillType;
  short skillIconBase;
  short skillRange;
  byte skillTarget;
  short skillPower;
  short skillCooldown;
  String skillName;
  short skillDuration;
  byte skillLevel;
  short skillValue;
  
  public SkillUpdate(DataInputStream dis) throws IOException
  {
    this.skillId = dis.readInt();
    this.skillType = dis.readByte();
    this.skillIconBase = ((short)(dis.readByte() + 400));
    this.skillRange = dis.readShort();
    this.skillTarget = dis.readByte();
    this.skillPower = dis.readShort();
    this.skillCooldown = dis.readShort();
    this.skillName = dis.readUTF();
    this.skillDuration = dis.readShort();
    this.skillLevel = dis.readByte();
    this.skillValue = dis.readShort();
    this.skillFlags = dis.readByte();
    this.skillExp = 0;
    GameState.log("收到技能更新:  " + this.skillId + "-" + this.skillPower + "- " + this.skillDuration + "=" + this.skillValue + "- " + this.skillName + "," + 

      GameState.lookup(this.skillCooldown));
  }
  
  byte skillFlags;
  short skillExp;
}
