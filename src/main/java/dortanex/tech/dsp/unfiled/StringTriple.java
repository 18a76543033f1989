/*
 * A mutable holder for three independent String slots, each read and written only through its own
 * getter and setter, which store and return values unchanged.
 */
package dortanex.tech.dsp.unfiled;

public final class StringTriple {

    /**
     * Every slot starts null, since the no-argument constructor sets nothing, and setters accept
     * null too.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;

    public StringTriple() {
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }
}
