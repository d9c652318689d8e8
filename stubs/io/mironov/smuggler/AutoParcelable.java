// Replacement for io.mironov.smuggler.AutoParcelable, which no registry reachable here serves.
// Written from its one user, the app's Account: a Parcelable whose contents need no special
// description; the implementing class gives its own CREATOR and writeToParcel.
package io.mironov.smuggler;

import android.os.Parcelable;

public interface AutoParcelable extends Parcelable {

    @Override
    default int describeContents() {
        return 0;
    }
}
