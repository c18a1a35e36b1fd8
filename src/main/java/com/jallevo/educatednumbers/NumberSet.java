/*
 * Holds the numbers 1 to maxNumber in ascending order; maxNumber 5 gives 1, 2, 3, 4, 5.
 */
package com.jallevo.educatednumbers;

public class NumberSet
{
    public int[] numbers;

    public NumberSet(GenerateParams generateParams)
    {
        numbers = new int[generateParams.config.maxNumber];

        for (int i = 0; i < numbers.length; i++)
            numbers[i] = i + 1;
    }
}
