/*
 * Lists the numbers to offer, with the chosen numbers first when asked: numbers 1 to 5 with chosen
 * {4, 2} give 2, 4, 1, 3, 5.
 */
package com.jallevo.educatednumbers;

import java.util.*;

public class DrawListBuilder
{
    public static List<Integer> build(AppState appState, NumberSet numberSet, boolean bChosenFirst)
    {
        List<Integer> drawList = new ArrayList<>();
        Set<Integer> chosenNumbers = appState.getChosenNumbers();

        if (bChosenFirst)
            drawList.addAll(chosenNumbers);

        for (int iNumber : numberSet.numbers)
            if (!bChosenFirst || !chosenNumbers.contains(iNumber))
                drawList.add(iNumber);
        return drawList;
    }
}
