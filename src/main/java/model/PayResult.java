package model;

import java.util.Map;

/** The payment SDK's answer; resultStatus "9000" means paid. */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> result) {
        if (result != null) resultStatus = result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
