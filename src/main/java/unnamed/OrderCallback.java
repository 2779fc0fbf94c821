/*
 * Handles the UC SDK order result for a UcSdkAdapter: code -10 runs initSdk again and code 0 shows
 * a success toast. Other codes do nothing.
 */
package unnamed;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;

class OrderCallback implements UCCallbackListener
{
  final UcSdkAdapter gameActivity;

  OrderCallback(UcSdkAdapter adapter)
  {
    this.gameActivity = adapter;
  }

public void onOrderResult(int code, OrderInfo order)
  {
    if (code == -10)
      this.gameActivity.initSdk();

    if (code == 0)
      this.gameActivity.showToast("订单提交成功");
  }

  @Override
public void callback(int code, Object info)
  {
	  this.onOrderResult(code, (OrderInfo)info);
  }
}
