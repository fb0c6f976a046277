/*
 * Empty support-library fragment marked @EFragment, with no layout or behavior of its own.
 */
package com.cyrerex.MeiFu.frame.fragments;

import android.support.v4.app.Fragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public class TomodachiMsgFragment extends Fragment {
}
