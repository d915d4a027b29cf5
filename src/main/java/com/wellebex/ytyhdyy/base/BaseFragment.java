package com.wellebex.ytyhdyy.base;

import android.support.v4.app.Fragment;

/** A plain fragment of the app. */
public class BaseFragment extends Fragment {
}
