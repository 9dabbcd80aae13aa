/*
 * Parses a solution for a ProblemDef: a route count, one line per route, then the written total
 * cost. Parsing tallies each route's demand and the load on each warehouse. It then recomputes the
 * cost and, by default, throws if that differs from the written cost. Finally it records whether
 * the solution is feasible.
 */
package hr.fer.hmo;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ProblemSol {

	public final ProblemDef problem;
	public final String text;
	
	private static List<Integer> parseIntList(String line) {
		line = line.trim();
		// Colons also separate, so "2: 5 7" gives [2, 5, 7], warehouse first.
		String [] nums = line.split("[:\\s]+");
		List<Integer> rVal = new LinkedList<Integer>();
		
		for (String num : nums) {
			rVal.add(Integer.parseInt(num));
		}
		return rVal;
	}


	public final List<List<Integer>> routes = new LinkedList<List<Integer>>();	
	
	public final int cost;
	
	public final List<Integer> route_supply = new LinkedList<Integer>();
	public final int [] warehouse_supply;
	
	public final boolean complete;
	
	public ProblemSol(ProblemDef problem, File file) throws IOException {
		this(problem, Util.fileLines(file));
	}
	
	public ProblemSol(ProblemDef problem, Iterable<String> lines) {
		this(problem, lines, true);
	}
	
	public ProblemSol(ProblemDef problem, Iterable<String> lines, boolean throwOnCost) {
		this.problem = problem;

		warehouse_supply = new int[problem.warehouses.size()];
		for (int i = 0; i < warehouse_supply.length; i++) {
			warehouse_supply[i] = 0;
		}
		
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line);
			sb.append("\n");
		}

		text = sb.toString();

		// The lines are iterated a second time, so the Iterable must support repeated iteration,
		// as a List does.
		Iterator<String> lineIt = lines.iterator();
		
		int routeCount = Integer.parseInt(lineIt.next());
		for (int i = 0; i < routeCount; i++) {
			List<Integer> route = parseIntList(lineIt.next());
			routes.add(route);
			
			int supply = problem.routeSupply(route);
			route_supply.add(supply);
			warehouse_supply[route.get(0)] += supply;				
		}
		
		int costWritten = Integer.parseInt(lineIt.next());
		
		// Must follow the loop, since cost() reads routes.
		cost = cost();
		
		if ( costWritten != cost && throwOnCost) {
			throw new RuntimeException(String.format(
					"Cost calculation discrepancy, %d vs %d", cost, costWritten));
		}
		
		complete = checkComplete();
	}
	
	
	/**
	 * Example: two routes from warehouse 1 add both tour costs, warehouse 1's price once and the
	 * vehicle price twice.
	 */
	public int cost() {
		int cost = 0;
		Set<Integer> warehouses = new HashSet<Integer>();
		
		
		int truckCount = 0;
		for (List<Integer> route : routes) {
			truckCount++;
			warehouses.add(route.get(0));
			cost += problem.routeCost(route);
		}
		
		for (int warehouse : warehouses) {
			cost += problem.warehousePrice.get(warehouse);
		}
		
		cost += problem.vehiclePrice * truckCount;
		
		return cost;
	}
	
	

	public boolean checkComplete() {
		Set<Integer> customers = new HashSet<Integer>();
		for (List<Integer> route : routes) {
			// A set counts distinct customers, so a customer served twice counts once.
			customers.addAll(route.subList(1, route.size()));
		}
		
		if (customers.size() != problem.customers.size()) {
			return false;
		}
		
		for (int i = 0; i < warehouse_supply.length; i++) {
			if (warehouse_supply[i] > problem.warehouseCapacity.get(i)) {
				return false;
			}
		}
		
		for (int rs : route_supply) {
			if (rs > problem.vehicleCapacity) {
				return false;
			}
		}
		
		return true;
	}
}
