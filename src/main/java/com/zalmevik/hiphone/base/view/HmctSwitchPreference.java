package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;

import java.lang.reflect.Method;

/**
 * Two-state preference drawn with an HmctSwitch widget. A change on the switch can be routed
 * through the preference's own click handling, and touch on the switch can be turned off.
 */
public class HmctSwitchPreference extends TwoStatePreference {
    private boolean enableTouch = true;
    // These are the text for the two states, on and off respectively.
    private CharSequence mSwitchOn;
    
    private CharSequence mSwitchOff;
    private final Listener mListener = new Listener();
    
    /**
     * note.1 enable or disable touchswitch.2 default enabled. 
     * @param enable
     */
    public void enableTouchSwitch(boolean enable) {
        // Clickability is applied at the next bind. The listener reads the flag at callback time,
        // so whether the click route is tried changes at once.
        enableTouch = enable;
    }
    
    public HmctSwitchPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        // Extra widget.
        setWidgetLayoutResource(R.layout.preference_widget_switch_vision);
        getExtras().putString("hmct_switch", "");
    }
    public HmctSwitchPreference(Context context, AttributeSet attrs) {
        // The default style is the platform switch preference style, so theme attributes match a
        // stock SwitchPreference.
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }
    public HmctSwitchPreference(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {

        // Clears the parent's padding every time a row is fetched. The row gets its own left inset
        // in onBindView.
        parent.setPadding(0, 0, 0, 0);
        return super.getView(convertView, parent);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        // Density is truncated to an int: 1.5 gives 24 px, 2.0 gives 48 px, 3.0 gives 72 px.
        int dst = (int) view.getResources().getDisplayMetrics().density;
        view.setPadding(dst * 24, 0, 0, 0);
        

        final View checkableView = view.findViewById(R.id.switchWidget);
        TextView titleTV = (TextView)view.findViewById(android.R.id.title);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, HiAppBaseStore.mApp.getResources().getDimensionPixelOffset(R.dimen.demen_8));
        TextView sumTV = (TextView)view.findViewById(android.R.id.summary);
        sumTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, HiAppBaseStore.mApp.getResources().getDimensionPixelOffset(R.dimen.demen_6));
        if (checkableView != null && checkableView instanceof Checkable) {
            if (checkableView instanceof HmctSwitch) {
                ((HmctSwitch) checkableView).setOnCheckedChangeListener(null);
            }
            ((Checkable) checkableView).setChecked(isChecked());
            if (checkableView instanceof HmctSwitch) { // set the text on the vision unity
                final HmctSwitch switchView = (HmctSwitch) checkableView;
                // Not focusable, so focus and key handling stay on the preference row.
                switchView.setFocusable(false);
                
                if (enableTouch) {
                    switchView.setClickable(true);
                } else {
                    switchView.setClickable(false);
                }
                
                switchView.setTextOn(mSwitchOn);
                Log.d("hxyyzx","mSwitchOn="+mSwitchOn);
                
                switchView.setTextOff(mSwitchOff);
                Log.d("hxyyzx","mSwitchOn="+mSwitchOff);
                
                switchView.setOnCheckedChangeListener(mListener);
            }
        }

        // Sync the summary through the hidden TwoStatePreference helper; failures are ignored.
        try {
            Method md = TwoStatePreference.class.getDeclaredMethod("syncSummaryView",View.class);
            md.setAccessible(true);
            md.invoke(this,view);
        } catch (Exception e) {
        } 
    }
     
     
    /**
     * Set the texts displayed when the Switch is in an 'on' state.
     * 
     * @param onText
     */
    public void setSwitchTextOn(CharSequence onText) {
        mSwitchOn = onText;
        notifyChanged();
    }

    /**
     * Set the texts displayed when the Switch is in an 'off' state.
     * 
     * @param offText
     */
    public void setSwitchTextOff(CharSequence offText) {
        mSwitchOff = offText;
        notifyChanged();
    }

    /**
     * Set the texts displayed when the Switch is in an 'on' state.
     * 
     * @param resId
     */
    public void setSwitchTextOn(int resId) {
        setSwitchTextOn(getContext().getString(resId));
    }

    /**
     * Set the texts displayed when the Switch is in an 'off' state.
     * 
     * @param resId
     */
    public void setSwitchTextOff(int resId) {
        setSwitchTextOff(getContext().getString(resId));
    }
    
    /**
     * Get the texts displayed when the Switch is in an 'on' state.
     */
    public CharSequence getSwitchTextOn() {
        return mSwitchOn;
    }
    
    /**
     * Get the texts displayed when the Switch is in an 'off' state.
     */
    public CharSequence getSwitchTextOff() {
        return mSwitchOff;
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            // When touch is enabled, the switch change is replayed as a preference click through
            // hidden Preference methods. On success the method returns here and the click path
            // does the toggling.
            Preference ps = HmctSwitchPreference.this;
            if (enableTouch) {
                try {
                    Method md = Preference.class.getDeclaredMethod("getPreferenceScreen");
                    md.setAccessible(true);
                    // If this lookup fails, ps stays this preference and is passed as the screen
                    // argument below.
                    ps = (Preference) md.invoke(ps);
                } catch (Exception e) {
                    Log.i("hmct","onCheckedChanged:"+e);
                }                
                Log.i("hmct","ps:"+ps);                
                try {
                  Method md = Preference.class.getDeclaredMethod("performClick",PreferenceScreen.class);
                  md.setAccessible(true);
                  md.invoke(HmctSwitchPreference.this, ps);
                  return;
                } catch (Exception e) {
                    Log.i("hmct","onCheckedChanged1:"+e);
                } 
            }
            // Fallback, and the only path when touch is disabled. The change listener may veto the
            // change, in which case the switch is flipped back.
            if (!callChangeListener(isChecked)) {
                // Listener didn't allow the change - revert the checked
                // state.
                buttonView.setChecked(!isChecked);
                return;
            }
            setChecked(isChecked);
            
        }
    }
}
