/*
 * Runnable whose run opens one fixed web address through GameState.app and discards any exception
 * the call throws.
 */
package unnamed;

class ForumOpener implements Runnable
{
  final FloatButtonListener listener;

  ForumOpener(FloatButtonListener listener) {
    this.listener = listener;
  }
  
  public void run()
  {
    try {
      GameState.app.openUrl("http://bbs.9game.cn/Board/Index?boardId=19655");
    } catch (Exception e) {
    }
  }
}
