package com.pridalio.comico.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateVO extends JsonModel {

	public ValidationResult result;
	
	/**
	 * result stays null when the response has no "result" object.
	 */
	public ValidateVO(JSONObject joc) {
		try {
			result = new ValidationResult(joc.getJSONObject("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public class ValidationResult {
		public boolean valid = false;
		public String validateError = "";	
		
		public ValidationResult(JSONObject joc) {
			try {
				// "valid" is read first, so a missing validateError, which throws, leaves it empty
				// and does not skip "valid".
				valid = joc.optBoolean("valid");
				validateError = joc.getString("validateError");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String toDataString(){
		if (result == null) {
			return "result : null";
		}
		return "valid : " + result.valid + " validateError : " + result.validateError;
	}
}
