package unnamed;

class ForumOpener implements Runnable
{
  final FloatButtonListener task;

  ForumOpener(FloatButtonListener task) {
    this.task = task;
  }
  
  /**
   * Any exception from opening the page is ignored.
   */
  public void run()
  {
    try {
      GameState.app.openUrl("http://bbs.9game.cn/Board/Index?boardId=19655");
    } catch (Exception e) {
    }
  }
}
