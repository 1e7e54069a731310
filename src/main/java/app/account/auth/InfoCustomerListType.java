/*
 * Gson type token for ArrayList<InfoCustomer>, so LoginCallback can read a JSON array into a typed
 * list.
 */
package app.account.auth;

import com.google.gson.reflect.TypeToken;
import com.zallatra.centinel.models.InfoCustomer;

import java.util.ArrayList;

public class InfoCustomerListType extends TypeToken<ArrayList<InfoCustomer>> {}
