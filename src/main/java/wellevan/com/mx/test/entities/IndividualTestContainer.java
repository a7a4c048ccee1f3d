/*
 * Wraps a list of test-taker results behind a getter and setter; the list is null until
 * setTesttakers is called.
 */
package wellevan.com.mx.test.entities;

import java.util.List;

public class IndividualTestContainer {

    List<IndividualTest> testtakers;

    public List<IndividualTest> getTesttakers() {
        return testtakers;
    }

    public void setTesttakers(List<IndividualTest> testtakers) {
        this.testtakers = testtakers;
    }
}
