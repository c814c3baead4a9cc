/*
 * Fills the ten view fields of a ProfileAdapter row holder from its inflated row view, and clears
 * them again on unbind. Each lookup by id throws an exception naming the field when the view is
 * missing or of another type. The day row layout must therefore carry every id, including the
 * nested recycler view and the expand icon. Unbind drops the holder reference before clearing, so
 * a later unbind call finds none and throws.
 */
package ps.exalt.toffyclock.activities.Fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ps.exalt.toffyclock.R;

public class ProfileAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileAdapter.ViewHolder target;

  @UiThread
  public ProfileAdapter$ViewHolder_ViewBinding(ProfileAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dayNumber = Utils.findRequiredViewAsType(source, R.id.dayNumber, "field 'dayNumber'", TextView.class);
    target.dayMonth = Utils.findRequiredViewAsType(source, R.id.dayMonth, "field 'dayMonth'", TextView.class);
    target.dayText = Utils.findRequiredViewAsType(source, R.id.dayText, "field 'dayText'", TextView.class);
    target.checkIn = Utils.findRequiredViewAsType(source, R.id.in, "field 'checkIn'", TextView.class);
    target.checkOut = Utils.findRequiredViewAsType(source, R.id.out, "field 'checkOut'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.workedHours, "field 'hours'", TextView.class);
    target.minutes = Utils.findRequiredViewAsType(source, R.id.workedMinutes, "field 'minutes'", TextView.class);
    target.workedTime = Utils.findRequiredViewAsType(source, R.id.workedTime, "field 'workedTime'", TextView.class);
    // This is the nested list for the day's separate entries; the holder sets its layout manager
    // and adapter on each bind.
    target.recyclerViewChild = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerViewChild'", RecyclerView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayNumber = null;
    target.dayMonth = null;
    target.dayText = null;
    target.checkIn = null;
    target.checkOut = null;
    target.hours = null;
    target.minutes = null;
    target.workedTime = null;
    target.recyclerViewChild = null;
    target.icon = null;
  }
}
