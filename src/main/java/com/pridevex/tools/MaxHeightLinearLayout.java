/*
 * LinearLayout that caps its measured width and height at sizes read from XML attributes. The cap
 * shrinks the size offered by the parent and keeps the parent's measure mode.
 */
package com.pridevex.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.gamestate.ResourceIds;

public class MaxHeightLinearLayout extends LinearLayout { 
  public int maxHeight = Integer.MAX_VALUE;
  public int maxWidth = Integer.MAX_VALUE;

  public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);

      // Indexes 0 and 1 of ResourceIds.resourceIds are read as max height and max width. Missing
      // ones stay Integer.MAX_VALUE, which means no cap.
      TypedArray a=getContext().obtainStyledAttributes(attrs, ResourceIds.resourceIds);

      maxHeight=a.getDimensionPixelSize(0, Integer.MAX_VALUE);
      maxWidth=a.getDimensionPixelSize(1, Integer.MAX_VALUE);

      a.recycle();
  }

  @Override
  public final void onMeasure(int widthSpec, int heightSpec) {
      int widthMode = MeasureSpec.getMode(widthSpec);
      int widthSize= MeasureSpec.getSize(widthSpec);
      
      // Only a positive cap smaller than the offered size applies: if the parent offers 800 px and
      // maxWidth is 500, the layout measures against 500.
      if (maxWidth > 0 && maxWidth < widthSize) widthSpec = MeasureSpec
	      .makeMeasureSpec(maxWidth, widthMode);
      
      int heightMode = MeasureSpec.getMode(heightSpec);
      int heightSize = MeasureSpec.getSize(heightSpec);

      if(maxHeight>0 && maxHeight<heightSize) {
        heightSpec=MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
      }      
      super.onMeasure(widthSpec, heightSpec);
  }
}
