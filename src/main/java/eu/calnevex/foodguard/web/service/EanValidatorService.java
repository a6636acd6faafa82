package eu.calnevex.foodguard.web.service;

public class EanValidatorService {

    private static final String PADBASE = "0000000000000";

    /**
     * Checks the weighted mod-10 check digit on a code of at most 13 digits; shorter codes are
     * left-padded, so an 8-digit code is checked as 13. Input must be digits only.
     */
    private static boolean isValidEan(String codeString) {
        final int[] weights = { 1, 3 };

        // Pad the code out to 13 digits with leading zeros
        String paddedCode;
        if (codeString.length() != 13) {
            // A code longer than 13 characters makes the substring length negative and throws.
            paddedCode = PADBASE.substring(0, 13 - codeString.length()) + codeString;
        } else {
            paddedCode = codeString;
        }

        // Sum all digits apart from the final one
        long total = 0;
        for (int i = 0; i < paddedCode.length() - 1; i += 1) {
            // Weights alternate 1,3 from the left of the padded code, which is why padding must
            // come first.
            int digit = (paddedCode.charAt(i) - 0x30) * weights[i % 2];
            total += digit;
        }

        // Calculate the modulo to get the remainder
        long checkNumber = total % 10;
        // Take the module away from 10 to get the check number
        if (checkNumber != 0) {
            // Example: a sum of 87 leaves 7, so the check digit is 3; a remainder of 0 stays 0.
            checkNumber = 10 - checkNumber;
        }

        return checkNumber == (paddedCode.charAt(paddedCode.length() - 1) - 0x30);
    }

    public static void main(String[] args) {
        System.out.println(isValidEan("4001513000620"));
        System.out.println(isValidEan("4060800175083"));
        System.out.println(isValidEan("54490123"));
    }

}
