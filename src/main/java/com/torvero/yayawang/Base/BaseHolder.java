/*
 * Abstract list item holder: bindViews takes an item view, and bindData fills it with one item and
 * its position.
 */
package com.torvero.yayawang.Base;

import android.view.View;

public abstract  class BaseHolder<T> {

        public BaseHolder(){

        }

        /**
         * 设置数据
         */
        public abstract void bindData(T data,int position);

        /**
         * 绑定holder view
         */
        public abstract void bindViews(View view) ;

}
