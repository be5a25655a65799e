/*
 * Turns an Android layout resource id plus its inflated root view into the matching data-binding
 * object. A static SparseIntArray maps each of thirteen R.layout ids to a local index from 1 to
 * 13. The single-view getDataBinder looks that index up, insists the root view carries the exact
 * tag expected for that layout, and builds the paired binding class. Ids absent from the table
 * yield null. The multi-view overload only checks the first view's tag and never builds a binding.
 */
package com.github.shadowsocks;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.CaptchaLayoutBinding;
import app.ui.binding.ChangePasswordBinding;
import app.ui.binding.HomeBinding;
import app.ui.binding.SignInBinding;
import app.ui.binding.IconTextItemBinding;
import app.ui.binding.AuthFormBinding;
import app.ui.binding.MainNavBindingImpl;
import app.ui.binding.MineBinding;
import app.ui.binding.PaymentBinding;
import app.ui.binding.SubscribeBinding;
import app.ui.binding.ProductListsBinding;
import app.ui.binding.PayBinding;
import app.ui.binding.ToolbarBinding;

import com.swarm.android.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 on purpose: SparseIntArray.get returns 0 for a missing key, so 0 is
   * reserved to mean "not one of these layouts" and the "> 0" tests depend on it.
   */
  private static final int LAYOUT_DIALOGCAPTCHA = 1;

  private static final int LAYOUT_LAYOUTCHANGEPASSWORD = 2;

  private static final int LAYOUT_LAYOUTENTRY = 3;

  private static final int LAYOUT_LAYOUTFINDPASSWORD = 4;

  private static final int LAYOUT_LAYOUTICONEDRECYCLERITEM = 5;

  private static final int LAYOUT_LAYOUTLOGIN = 6;

  private static final int LAYOUT_LAYOUTMAIN = 7;

  private static final int LAYOUT_LAYOUTME = 8;

  private static final int LAYOUT_LAYOUTPAYMENTFRAGMENT = 9;

  private static final int LAYOUT_LAYOUTPAYMENTS = 10;

  private static final int LAYOUT_LAYOUTPAYMENTSEXPLAN = 11;

  private static final int LAYOUT_LAYOUTPAYMENTSPAY = 12;

  private static final int LAYOUT_TOOLBARLIGHTDARK = 13;

  /**
   * Initial capacity 13 matches the number of put calls below, so the array need not grow while
   * the class initialises.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(13);

  static {
    // Adding a layout takes three matching edits: a new index constant, a put here, and a case in
    // getDataBinder; a put without a case makes lookups for that layout fall through to null.
    layoutIdLookup.put(R.layout.dialog_captcha, LAYOUT_DIALOGCAPTCHA);
    layoutIdLookup.put(R.layout.layout_change_password, LAYOUT_LAYOUTCHANGEPASSWORD);
    layoutIdLookup.put(R.layout.layout_entry, LAYOUT_LAYOUTENTRY);
    layoutIdLookup.put(R.layout.layout_find_password, LAYOUT_LAYOUTFINDPASSWORD);
    layoutIdLookup.put(R.layout.layout_iconed_recycler_item, LAYOUT_LAYOUTICONEDRECYCLERITEM);
    layoutIdLookup.put(R.layout.layout_login, LAYOUT_LAYOUTLOGIN);
    layoutIdLookup.put(R.layout.layout_main, LAYOUT_LAYOUTMAIN);
    layoutIdLookup.put(R.layout.layout_me, LAYOUT_LAYOUTME);
    layoutIdLookup.put(R.layout.layout_payment_fragment, LAYOUT_LAYOUTPAYMENTFRAGMENT);
    layoutIdLookup.put(R.layout.layout_payments, LAYOUT_LAYOUTPAYMENTS);
    layoutIdLookup.put(R.layout.layout_payments_explan, LAYOUT_LAYOUTPAYMENTSEXPLAN);
    layoutIdLookup.put(R.layout.layout_payments_pay, LAYOUT_LAYOUTPAYMENTSPAY);
    layoutIdLookup.put(R.layout.toolbar_light_dark, LAYOUT_TOOLBARLIGHTDARK);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds one entry, the base-adapters mapper from the data binding library, sized 1 to
    // match.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layout id never put in the table gives 0, skips the whole block and reaches
    // the final return null.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag check runs only for known layouts, so an untagged view of an unknown layout still
      // gets null rather than an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCAPTCHA: {
          // Calling equals on the string literal makes a non-String or mismatched tag simply
          // compare false, which leads to the IllegalArgumentException below instead of a
          // ClassCastException.
          if ("layout/dialog_captcha_0".equals(tag)) {
            return new CaptchaLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_captcha is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHANGEPASSWORD: {
          if ("layout/layout_change_password_0".equals(tag)) {
            return new ChangePasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTENTRY: {
          if ("layout/layout_entry_0".equals(tag)) {
            // The binding class is chosen by this switch, not by name; here layout_entry builds
            // HomeBinding, and layout_find_password below builds SignInBinding.
            return new HomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFINDPASSWORD: {
          if ("layout/layout_find_password_0".equals(tag)) {
            return new SignInBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_find_password is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTICONEDRECYCLERITEM: {
          if ("layout/layout_iconed_recycler_item_0".equals(tag)) {
            return new IconTextItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_iconed_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOGIN: {
          if ("layout/layout_login_0".equals(tag)) {
            return new AuthFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_login is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAIN: {
          if ("layout/layout_main_0".equals(tag)) {
            // Unlike the other cases, this one constructs a class whose name ends in Impl.
            return new MainNavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTME: {
          if ("layout/layout_me_0".equals(tag)) {
            return new MineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_me is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYMENTFRAGMENT: {
          if ("layout/layout_payment_fragment_0".equals(tag)) {
            return new PaymentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_payment_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYMENTS: {
          if ("layout/layout_payments_0".equals(tag)) {
            return new SubscribeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_payments is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYMENTSEXPLAN: {
          if ("layout/layout_payments_explan_0".equals(tag)) {
            return new ProductListsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_payments_explan is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYMENTSPAY: {
          if ("layout/layout_payments_pay_0".equals(tag)) {
            return new PayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_payments_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARLIGHTDARK: {
          if ("layout/toolbar_light_dark_0".equals(tag)) {
            // Every case either returns a binding or throws, so control leaves the switch only
            // when the index matches no case.
            return new ToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_light_dark is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the layout id has no entry in the table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the remaining views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned for every input that passes the checks, including known layouts with a valid tag.
    return null;
  }
}
