/*
 * Fills the five text fields of a ChildAdapter row holder from its inflated row view, and clears
 * them again on unbind. The constructor looks up each view by id and casts it to TextView. A
 * missing view or one of another type throws an exception that names the field, so the row layout
 * must carry all five ids.
 */
package ps.exalt.toffyclock.activities.Fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ps.exalt.toffyclock.R;

public class ChildAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChildAdapter.ViewHolder target;

  @UiThread
  public ChildAdapter$ViewHolder_ViewBinding(ChildAdapter.ViewHolder target, View source) {
    this.target = target;

    target.checkIn = Utils.findRequiredViewAsType(source, R.id.in, "field 'checkIn'", TextView.class);
    target.checkOut = Utils.findRequiredViewAsType(source, R.id.out, "field 'checkOut'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.workedHours, "field 'hours'", TextView.class);
    target.minutes = Utils.findRequiredViewAsType(source, R.id.workedMinutes, "field 'minutes'", TextView.class);
    target.workedTime = Utils.findRequiredViewAsType(source, R.id.workedTime, "field 'workedTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildAdapter.ViewHolder target = this.target;
    // Target is set to null before the fields are cleared, so a second unbind call finds nothing
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkIn = null;
    target.checkOut = null;
    target.hours = null;
    target.minutes = null;
    target.workedTime = null;
  }
}
