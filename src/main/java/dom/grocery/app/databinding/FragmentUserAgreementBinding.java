/*
 * Binds the four required views of the fragment_user_agreement layout, a Button, two TextViews and
 * a ScrollView, to public final fields. inflate creates the hierarchy and hands its root to bind,
 * which checks each id in order and either builds the binding or throws on the first absent view.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class FragmentUserAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final TextView blurb;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ScrollView text;

  /**
   * Only bind creates instances, and it does so after every view has been found.
   */
  private FragmentUserAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptButton, @NonNull TextView blurb, @NonNull TextView privacyPolicy,
      @NonNull ScrollView text) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.blurb = blurb;
    this.privacyPolicy = privacyPolicy;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated root instead of parent; the optional attach follows
    // separately.
    View root = inflater.inflate(R.layout.fragment_user_agreement, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAgreementBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      id = R.id.accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.blurb;
      TextView blurb = ViewBindings.findChildViewById(rootView, id);
      if (blurb == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.text;
      // The field typed ScrollView uses the id text, so the view with that id must be a ScrollView
      // or this assignment throws ClassCastException.
      ScrollView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a ConstraintLayout.
      return new FragmentUserAgreementBinding((ConstraintLayout) rootView, acceptButton, blurb,
          privacyPolicy, text);
    }
    // id still holds the failed lookup; with accept_button and blurb present but privacy_policy
    // absent, the message names privacy_policy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
