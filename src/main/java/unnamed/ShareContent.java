/*
 * Static share state; the text, URL and image path are read by the Weibo upload.
 */
package unnamed;

public class ShareContent
{
  public static boolean shareEnabled = true;
  public static String imagePath = "";
  public static String shareText = "";
  public static String shareUrl = "";
}
