package ds.beans;

/**
 * Field for a whole number: a NumberField without fraction digits.
 */
public class NumberField2 extends NumberField
{
}
