// Replacement for lamudi's PhoneField (PhoneEditText): a phone-number text field (no country list); a number
// typed without "+" belongs to the default country. Validity and the E.164 form come from libphonenumber.
package com.lamudi.phonefield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class PhoneEditText extends EditText {

    private String defaultCountry = "";

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setDefaultCountry(String countryCode) {
        defaultCountry = countryCode == null ? "" : countryCode.toUpperCase(Locale.ROOT);
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
    }

    /** the number in E.164 form, or as typed when it can't be read */
    public String getPhoneNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number != null ? PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164) : getText().toString();
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return PhoneNumberUtil.getInstance().parse(getText().toString(), defaultCountry);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
