/*
 * Custom view that draws a list of CanvasItem objects, in list order, on each onDraw.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

class CanvasListView extends View
{
			private ArrayList<CanvasItem> items;// 控件内的所有绘制的对象都装载进此集合里面来的
			public CanvasListView(Context context, AttributeSet attrs, int defStyleAttr)
			{
				super(context, attrs, defStyleAttr);
			
			}
			
			public void setItems(ArrayList<CanvasItem> items)
			{
				this.items = items;
			}
			
			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
				// Drawing holds the list's own monitor, so code that changes the list should lock
				// it too. setItems must run before the first draw, because the lock and the loop
				// need a non-null list.
				synchronized (this.items)
				{
					for (int i = 0; i < this.items.size(); i++)
						this.items.get(i).draw(canvas);
				}
			}
			
			public CanvasListView(Context context, AttributeSet attrs)
			{
				super(context, attrs);
			}
			
			public CanvasListView(Context context)
			{
				super(context);
			}
		
}
