package unnamed;

public class LabelBox
{
  private String displayText = "";
  
  /**
   * Both arguments are ignored, and displayText stays empty.
   */
  public LabelBox(String _title, String tt)
  {

  }
}
