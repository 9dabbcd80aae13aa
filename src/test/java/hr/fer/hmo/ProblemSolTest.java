/*
 * Checks cost and completeness rules on a fixed problem file. Solutions are given as lines: a
 * route count, one line per route with the warehouse before the colon and the customers after it,
 * then a written cost. The two-argument constructor compares that written cost with the computed
 * one, while the helper here turns the comparison off.
 */
package hr.fer.hmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ProblemSolTest
{
	static final String PROBLEM = "src/test/resources/problem.txt";
	static final String SOLUTION = "src/test/resources/solution.txt";

	private final ProblemDef problem;

	public ProblemSolTest() throws IOException
	{
		problem = new ProblemDef(PROBLEM);
	}

	private ProblemSol solution(String... lines)
	{
		// False disables the written-cost check, so the last line can be any number.
		return new ProblemSol(problem, Arrays.asList(lines), false);
	}

	@Test
	public void routeCostTruncatesEachLegAndRouteSupplySkipsTheWarehouse()
	{
		// Legs sqrt(2), sqrt(5) and 3: 141 + 223 + 300, where truncating the sum would give 665.
		assertEquals(664, problem.routeCost(Arrays.asList(1, 2, 3)));
		// Supply 9 counts only the entries after the first, which is the warehouse.
		assertEquals(9, problem.routeSupply(Arrays.asList(1, 2, 3)));
	}

	@Test
	public void solutionFileLoadsCompleteWithItsCost() throws IOException
	{
		ProblemSol sol = new ProblemSol(problem, new File(SOLUTION));
		// The computed total, 5064, equals the cost written on the file's last line.
		assertEquals(1200 + 664 + 1000 + 2000 + 2 * 100, sol.cost);
		assertTrue(sol.complete);
		assertEquals("2\n0: 0 1\n1: 2 3\n5064\n", sol.text);
	}

	@Test
	public void writtenCostMustMatchOnlyWhenChecked()
	{
		try
		{
			new ProblemSol(problem, Arrays.asList("2", "0: 0 1", "1: 2 3", "5065"));
			fail("a wrong written cost must throw");
		}
		catch (RuntimeException e)
		{
			assertEquals("Cost calculation discrepancy, 5064 vs 5065", e.getMessage());
		}
		// With the check off the same lines load, and the computed 5064 is kept instead of the
		// written 5065.
		assertEquals(5064, solution("2", "0: 0 1", "1: 2 3", "5065").cost);
	}

	@Test
	public void warehouseIsPaidOnceAndOverItsCapacityIsIncomplete()
	{
		ProblemSol sol = solution("2", "0: 0 1", "0: 2 3", "0");
		// Second route: legs sqrt(442), sqrt(5) and 23.
		assertEquals(1200 + (2102 + 223 + 2300) + 1000 + 2 * 100, sol.cost);
		// Both routes draw from warehouse 0, summing to 18, more than it can supply, so the
		// solution is not complete.
		assertEquals(18, sol.warehouse_supply[0]);
		assertFalse(sol.complete);
	}

	@Test
	public void missingCustomerOrFullVehicleIsIncomplete()
	{
		// The first leaves customer 3 unserved; the second puts all four customers on one vehicle,
		// which overloads it.
		assertFalse(solution("2", "0: 0 1", "1: 2", "0").complete);
		assertFalse(solution("1", "1: 0 1 2 3", "0").complete);
	}
}
