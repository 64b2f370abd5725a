/*
 * Creates SideAdapter instances through getInstance_, keeping the context, and optionally a root
 * fragment, that it was given. init_ does nothing, so rebind only swaps the stored context and
 * changes nothing else about the adapter.
 */
package com.tellatia.teraz.view;

import android.content.Context;

public final class SideAdapter_
    extends SideAdapter
{

    private Context context_;
    private Object rootFragment_;

    private SideAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private SideAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SideAdapter_ getInstance_(Context context) {
        return new SideAdapter_(context);
    }

    public static SideAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SideAdapter_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
