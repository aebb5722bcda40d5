/*
 * Collects season-ticket price entries across calls, appending each given list in order to one
 * list that is created on first use.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

public class FixedChargePriceListVO extends JsonModel {
    private final String className = FixedChargePriceListVO.class.getSimpleName();
    private ArrayList<FixedChargePriceVO> listAll;

    /**
     * list must not be null, since the for-each loop would throw.
     */
    public void appendData(ArrayList<FixedChargePriceVO> list)
    {
        if (listAll == null)
            listAll = new ArrayList<FixedChargePriceVO>();
        for (FixedChargePriceVO vo: list) {
            listAll.add(vo);
        }
    }
}
