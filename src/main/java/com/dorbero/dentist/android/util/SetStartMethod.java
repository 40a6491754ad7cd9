/*
 * Sets a star-rating drawable from a rating string, as a TextView background or as an ImageView
 * image. "0" and "1" both use icon_start_one, and "2" to "5" use icon_start_two to
 * icon_start_five. Any other string also gets icon_start_five, and a null string throws on equals.
 */
package com.dorbero.dentist.android.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;

public class SetStartMethod {
	/**
	 * Both overloads repeat the same mapping, so any change must be made in each.
	 */
	public static  void setmethod(TextView tv,String s){
        if(s.equals("0")){
        	tv.setBackgroundResource(R.drawable.icon_start_one);
        }else if(s.equals("1")){
        	tv.setBackgroundResource(R.drawable.icon_start_one);
        }else  if(s.equals("2")){
        	tv.setBackgroundResource(R.drawable.icon_start_two);
        }else  if(s.equals("3")){
        	tv.setBackgroundResource(R.drawable.icon_start_three);
        }else if(s.equals("4")){
        	tv.setBackgroundResource(R.drawable.icon_start_four);
        }else if(s.equals("5")){
        	tv.setBackgroundResource(R.drawable.icon_start_five);
        }else{
        	tv.setBackgroundResource(R.drawable.icon_start_five);
        }
	}
	public static  void setmethod(ImageView tv,String s){
        if(s.equals("0")){
        	tv.setImageResource(R.drawable.icon_start_one);
        }else if(s.equals("1")){
        	tv.setImageResource(R.drawable.icon_start_one);
        }else  if(s.equals("2")){
        	tv.setImageResource(R.drawable.icon_start_two);
        }else  if(s.equals("3")){
        	tv.setImageResource(R.drawable.icon_start_three);
        }else if(s.equals("4")){
        	tv.setImageResource(R.drawable.icon_start_four);
        }else if(s.equals("5")){
        	tv.setImageResource(R.drawable.icon_start_five);
        }else{
        	tv.setImageResource(R.drawable.icon_start_five);
        }
	}

}
