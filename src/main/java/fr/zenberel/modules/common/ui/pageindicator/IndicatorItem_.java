package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndicatorItem_
    extends IndicatorItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IndicatorItem_(Context context) {
        super(context);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IndicatorItem build(Context context) {
        IndicatorItem_ instance = new IndicatorItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static IndicatorItem build(Context context, AttributeSet attrs) {
        IndicatorItem_ instance = new IndicatorItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IndicatorItem build(Context context, AttributeSet attrs, int defStyle) {
        IndicatorItem_ instance = new IndicatorItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * afterViews runs once, on the first call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
