/*
 * A RelativeLayout that asks to fill its parent in both directions and holds no other state.
 */
package cn.brirovia.puzzlebox.sdk.api.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class TacotySDKRootView extends RelativeLayout {
	
	public TacotySDKRootView(Context context){
		super(context);
		initView();
	}
	
	private void initView(){
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
