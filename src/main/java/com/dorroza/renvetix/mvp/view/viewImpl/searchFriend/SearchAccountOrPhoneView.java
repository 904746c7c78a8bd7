/*
 * A search screen where the user types an identifier and picks the search by the length of the
 * trimmed text. While the field holds any text, a tappable row shows that text. Tapping the row
 * hides it and checks the length: 8 characters call QRcodeSearch.searchFriend, 10 call searchGroup
 * and 11 call searchFriendByPhone, and each of these also schedules the screen to close one second
 * later. Any other length shows the no-result view instead. The activity has no presenter, so all
 * of this runs in its own listeners.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.searchFriend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.QRcodeSearch;

public class SearchAccountOrPhoneView extends OldBaseActivity {

  /* Declare global variables. */
  private EditText searchEdit = null;
  /**
   * Starts hidden in initButton and is shown only while the field holds text.
   */
  private View searchButton = null;
  private TextView searchNumber = null;
  /**
   * Shown only after a tap with a length outside 8, 10 or 11; any later edit hides it again.
   */
  private View resultNoData = null;
  private ImageView back = null;

  @Override
  public OldBasePresenter createPresenter() {
    return null;
  }

  @Override
  public int setLayout() {
    return R.layout.view_search_id_phone_view;
  }

  @Override
  public void initView() {
    // initButton must run first, because the listeners added in buttonLogic use the views it looks
    // up; in the other order they would hit null fields.
    initButton();
    buttonLogic();
  }

  @Override
  public void onBackPressed() {
    backLogic();
  }

  /**
   * The return event is used for logical processing.
   *
   */
  private void backLogic() {
    // Used by the back key, the back icon and the delayed close after a search, so any loading
    // indicator is dismissed before the screen finishes.
    if (isLoading())
      closeLoading();
    finish();
  }


  private void initButton() {
    back = findViewById(R.id.viewSearchIdPhoneViewBack);
    searchEdit = findViewById(R.id.viewSearchIdPhoneViewSearchEdit);
    searchButton = findViewById(R.id.viewSearchIdPhoneViewSearchLayout);
    searchButton.setVisibility(View.GONE);
    searchNumber = findViewById(R.id.viewSearchIdPhoneViewSearchNumberText);
    resultNoData = findViewById(R.id.viewSearchIdPhoneViewResultNoData);
    resultNoData.setVisibility(View.GONE);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        backLogic();
      }
    });
  }

  private void buttonLogic() {
    /* Show or hide the search button depending on the input. */
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The raw length is checked, so input made only of spaces still shows the row, with an
        // empty number text after trimming.
        if (s.length() >= 1) {/*Greater than or equal to 1 digit starts the search logic.*/
          /* Show search button. */
          if (searchButton.getVisibility() != View.VISIBLE) {
            searchButton.setVisibility(View.VISIBLE);
          }
          searchNumber.setText(searchEdit.getText().toString().trim());
        } else {
          /* Hide search button. */
          if (searchButton.getVisibility() != View.GONE) {
            searchButton.setVisibility(View.GONE);
            // The text is cleared only when the row changes from visible to hidden, so the row
            // never keeps text from earlier input.
            searchNumber.setText(null);
          }
        }
        if (resultNoData.getVisibility() != View.GONE) {
          resultNoData.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hiding the row blocks a second tap until the text is edited again, since only
        // onTextChanged shows it.
        resultNoData.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        String searchTxt = searchEdit.getText().toString().trim();
        // The length is taken after trimming. For example, " 12345678 " counts as 8 and calls
        // searchFriend, while a 9-character entry falls through to the no-result view.
        if (searchTxt.length() == 8) {
          // The close is scheduled before the search call and runs after 1000 ms, whatever that
          // call does.
          searchButton.postDelayed(new Runnable() {
            @Override
            public void run() {
              backLogic();
            }
          }, 1000);
          QRcodeSearch.searchFriend(searchTxt);
        } else if (searchTxt.length() == 10) {
          searchButton.postDelayed(new Runnable() {
            @Override
            public void run() {
              backLogic();
            }
          }, 1000);
          QRcodeSearch.searchGroup(searchTxt);
        } else if (searchTxt.length() == 11) {
          searchButton.postDelayed(new Runnable() {
            @Override
            public void run() {
              backLogic();
            }
          }, 1000);
          QRcodeSearch.searchFriendByPhone(searchTxt);
        }else{
          /* No results. */
          resultNoData.setVisibility(View.VISIBLE);
        }
      }
    });
  }
}
