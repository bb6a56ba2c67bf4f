package com.elvovex.lockscreen;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a pattern to and from a string of cell numbers (row * 3 + column) and digests it.
 */
public class LockPatternUtils {

    /**
     * Each cell becomes one digit from 0 to 8. For example, row 1, column 2 gives 5, so the cells
     * (0,0), (0,1), (0,2), (1,2) give "0125".
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
        for (int i = 0; i < string.length(); i++) {
            // Each character is read as one digit. Only 0 to 8 map onto the 3x3 grid, and "840"
            // gives (2,2), (1,1), (0,0).
            int number = string.charAt(i) - '0';
            pattern.add(new LockPatternView.Cell(number / 3, number % 3));
        }
        return pattern;
    }

    /**
     * Hex SHA-1 of the pattern's string, so the same cells in the same order give the same value.
     */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java requires every platform to offer SHA-1, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
