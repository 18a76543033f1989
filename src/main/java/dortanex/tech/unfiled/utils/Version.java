package dortanex.tech.unfiled.utils;

/**
 * Orders dotted version strings with an optional suffix after the first '-'. For example, 1.2
 * equals 1.2.0, 1.2-beta is below 1.2, and 1.0-rc.2 is below 1.0-rc.10.
 */
public class Version implements Comparable<Version> {
    public final String version;

    public Version(String version) {
        this.version = version;
    }

    /**
     * Non-numeric or empty primary parts count as 0, so "1.x" compares equal to "1.0".
     */
    private int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns null instead of 0 so that a numeric suffix block can be told apart from a text one.
     */
    private Integer tryParseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int compareTo(Version o) {
        // A version without a string (unknown) compares equal on either side.
        if (this.getVersion() == null) return 0;
        if (o == null) return 1;
        if (o.getVersion() == null) return 0;

        // The limit of 2 keeps later dashes in the suffix. For "1.0-rc-1" the suffix is "rc-1".
        String[] leftSplit = this.getVersion().split("-", 2);
        String[] rightSplit = o.getVersion().split("-", 2);

        String leftPrimary = leftSplit[0];
        String rightPrimary = rightSplit[0];

        String[] leftParts = leftPrimary.split("\\.");
        String[] rightParts = rightPrimary.split("\\.");

        // A missing part on the shorter side counts as 0, so trailing zeros never change the
        // order.
        int max = Math.max(leftParts.length, rightParts.length);
        for (int i = 0; i < max; i++) {
            int leftNum = (i < leftParts.length) ? parseIntOrZero(leftParts[i]) : 0;
            int rightNum = (i < rightParts.length) ? parseIntOrZero(rightParts[i]) : 0;

            if (leftNum < rightNum) return -1;
            if (leftNum > rightNum) return 1;
        }

        // Числовая часть (primary) равна, теперь сравниваем суффиксы после тире:
        boolean leftHasSuffix = (leftSplit.length > 1);
        boolean rightHasSuffix = (rightSplit.length > 1);

        // Если обе версии не имеют суффикса — они равны
        if (!leftHasSuffix && !rightHasSuffix) {
            return 0;
        }
        // Если одна из версий не имеет суффикса, она считается больше
        if (leftHasSuffix && !rightHasSuffix) {
            return -1;
        }
        if (!leftHasSuffix && rightHasSuffix) {
            return 1;
        }

        // Both suffixes exist at this point, so index 1 is present on both sides.
        String leftSuffix = leftSplit[1];
        String rightSuffix = rightSplit[1];

        // Суффиксы разбиваются на блоки по точке/дефису; каждый блок сравнивается
        // как число, если оба блока — числа, иначе — как строка.
        String[] leftSuffixSplit = leftSuffix.split("\\.|-");
        String[] rightSuffixSplit = rightSuffix.split("\\.|-");

        int maxSuffix = Math.max(leftSuffixSplit.length, rightSuffixSplit.length);
        for (int i = 0; i < maxSuffix; i++) {
            if (i >= leftSuffixSplit.length) {
                // leftSuffix исчерпан => считаем leftSuffix меньше
                return -1;
            }
            if (i >= rightSuffixSplit.length) {
                // rightSuffix исчерпан => считаем leftSuffix больше
                return 1;
            }

            String lSuf = leftSuffixSplit[i];
            String rSuf = rightSuffixSplit[i];

            // Попытаемся сравнить как числа, если оба — числа
            Integer lNum = tryParseInt(lSuf);
            Integer rNum = tryParseInt(rSuf);

            if (lNum != null && rNum != null) {
                // Сравниваем как числа
                if (lNum < rNum) return -1;
                if (lNum > rNum) return 1;
            } else {
                // Иначе сравниваем как строки
                int cmp = lSuf.compareTo(rSuf);
                if (cmp != 0) {
                    return cmp; // cmp<0 => leftSuffix меньше, cmp>0 => больше
                }
            }
        }
        // Если все блоки совпали
        return 0;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Version other = (Version) obj;
        // Equality follows compareTo, so "1.2" equals "1.2.0".
        return this.compareTo(other) == 0;
    }

    public final String getVersion() {
        return version;
    }

    /**
     * Equal versions have the same numbers before any suffix, trailing zeros aside, so only those
     * are hashed: "1.2" and "1.2.0" hash alike.
     */
    @Override
    public int hashCode() {
        if (version == null) return 0;
        String[] parts = version.split("-", 2)[0].split("\\.");
        int last = parts.length - 1;
        while (last >= 0 && parseIntOrZero(parts[last]) == 0) last--;
        int hash = 1;
        for (int i = 0; i <= last; i++) hash = 31 * hash + parseIntOrZero(parts[i]);
        return hash;
    }
}
