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
				// validateError is read first. If it is missing, the throw skips "valid", which
				// stays false.
				validateError = joc.getString("validateError");
				valid = joc.optBoolean("valid");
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
